package ex.ss.lib.components;

public final class R {
  private R() {}

  public static final class anim {
    public static  int tip_switch_hide = 2130772016;

    public static  int tip_switch_show = 2130772017;

    private anim() {}
  }

  public static final class attr {
    public static  int cardBackgroundColor     = 2130968766;

    public static  int cardCornerRadius        = 2130968767;

    public static  int cardElevation           = 2130968768;

    public static  int cardMaxElevation        = 2130968770;

    public static  int cardPreventCornerOverlap = 2130968771;

    public static  int cardUseCompatPadding    = 2130968772;

    public static  int contentPadding          = 2130968938;

    public static  int contentPaddingBottom    = 2130968939;

    public static  int contentPaddingLeft      = 2130968941;

    public static  int contentPaddingRight     = 2130968942;

    public static  int contentPaddingTop       = 2130968944;

    private attr() {}
  }

  public static final class id {
    public static  int iv                 = 2131362236;

    public static  int root               = 2131362548;

    public static  int tv                 = 2131362705;

    private id() {}
  }

  public static final class layout {
    public static  int item_tab_view      = 2131558565;

    private layout() {}
  }

  public static final class styleable {
    public static  int CardConstraintLayout_android_minHeight = 1;

    public static  int CardConstraintLayout_android_minWidth = 0;

    public static  int CardConstraintLayout_cardBackgroundColor = 2;

    public static  int CardConstraintLayout_cardCornerRadius = 3;

    public static  int CardConstraintLayout_cardElevation = 4;

    public static  int CardConstraintLayout_cardMaxElevation = 5;

    public static  int CardConstraintLayout_cardPreventCornerOverlap = 6;

    public static  int CardConstraintLayout_cardUseCompatPadding = 7;

    public static  int CardConstraintLayout_contentPadding = 8;

    public static  int CardConstraintLayout_contentPaddingBottom = 9;

    public static  int CardConstraintLayout_contentPaddingLeft = 10;

    public static  int CardConstraintLayout_contentPaddingRight = 11;

    public static  int CardConstraintLayout_contentPaddingTop = 12;

    public static int[] CardConstraintLayout = {
      16843071, 16843072, 2130968766, 2130968767,
      2130968768, 2130968770, 2130968771, 2130968772,
      2130968938, 2130968939, 2130968941, 2130968942,
      2130968944
    };

    private styleable() {}
  }
}
