package com.jalrozo.app.ui.record_video.carema;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Objects;

public class FileUtil {
    static String videoPath;
    /**
     * 获取视频文件保存路径
     */
    public static String getVideoSavePath(Context context) {
        // The path is cached so that the screen sending a recording reads the file it went to;
        // VideoRecordManager.start clears it, so each recording gets its own file.
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = getSaveFile(context, "_certified_video").getPath()
                    + File.separator + System.currentTimeMillis() + ".mp4";
        }
        return videoPath;
    }
    public static File getSaveFile(Context mContext, String type) {
        // The type string is appended directly to the cache directory path, so the new folder sits
        // next to the cache dir, not inside it.
        File file = new File(Objects.requireNonNull(mContext.getExternalCacheDir()).getAbsolutePath() + type);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
