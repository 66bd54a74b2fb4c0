package com.jalrozo.app.ui.chatPageSet.group

import android.view.LayoutInflater

import androidx.viewbinding.ViewBinding

import com.jalrozo.app.databinding.ActivityGroupSetBinding

import java.lang.reflect.Method

class GroupSetActivityViewBindingInflater(val inflateMethod: Method): (LayoutInflater) -> ViewBinding {

    override fun invoke(it: LayoutInflater): ViewBinding {
        // The method is called with a null receiver, so it must be static and take only a
        // LayoutInflater; any other binding type makes the cast fail.
        return inflateMethod.invoke(null, it) as ActivityGroupSetBinding
    }
}
