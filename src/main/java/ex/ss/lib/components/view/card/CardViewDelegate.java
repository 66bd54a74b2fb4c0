/*
 * Contract a card-style view implements so shared code can read its padding settings, swap its
 * background drawable, and apply shadow padding and a minimum size.
 */
package ex.ss.lib.components.view.card;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface CardViewDelegate
{
	Drawable getCardBackground();

	void setCardBackground(Drawable drawable);

	View getCardView();

	boolean getUseCompatPadding();

	boolean getPreventCornerOverlap();

	void setShadowPadding(int left, int top, int right, int bottom);

	void setMinWidthHeightInternal(int width, int height);
}
