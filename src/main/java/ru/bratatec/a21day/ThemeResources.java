package ru.bratatec.a21day;

/**
 * Resources of a stored theme name, as the screens of the first version pick them: the style, its
 * variant without a gradient, the background image and the toolbar colour. Unknown names give
 * purple.
 */
public class ThemeResources {

    public final int style, noGradStyle, background, color;

    ThemeResources(int style, int noGradStyle, int background, int color) {
        this.style = style;
        this.noGradStyle = noGradStyle;
        this.background = background;
        this.color = color;
    }

    public static ThemeResources of(String theme) {
        switch (theme) {
            case "blue":
                return new ThemeResources(R.style.AppThemeBlue, R.style.AppThemeBlue_NoGradBlue, R.drawable.gradient_blue, R.color.colorPrimaryDark_Blue);
            case "green":
                return new ThemeResources(R.style.AppThemeGreen, R.style.AppThemeGreen_NoGradGreen, R.drawable.gradient_green, R.color.colorPrimaryDark_Green);
            case "yellow":
                return new ThemeResources(R.style.AppThemeYellow, R.style.AppThemeYellow_NoGradYellow, R.drawable.gradient_yellow, R.color.colorPrimaryDark_Yellow);
            case "black":
                return new ThemeResources(R.style.AppThemeBlack, R.style.AppThemeBlack_NoGradBlack, R.drawable.gradient_black, R.color.colorPrimaryDark_Black);
            case "burgund":
                return new ThemeResources(R.style.AppThemeBurgund, R.style.AppThemeBurgund_NoGradBlack, R.drawable.gradient_burgund, R.color.colorPrimaryDark_burgund);
            case "litePink":
                return new ThemeResources(R.style.AppThemeLitePink, R.style.AppThemeLitePink_NoGradBlack, R.drawable.gradient_litepink, R.color.colorPrimaryDark_litePink);
            case "red":
                return new ThemeResources(R.style.AppThemeRed, R.style.AppThemeRed_NoGradBlack, R.drawable.gradient_red, R.color.colorPrimaryDark_red);
            case "green2":
                return new ThemeResources(R.style.AppThemeGreen2, R.style.AppThemeGreen2_NoGradBlack, R.drawable.gradient_green2, R.color.colorPrimaryDark_green2);
            case "background2":
                return new ThemeResources(R.style.AppThemePurple, R.style.AppThemePurple_NoGradPurple, R.drawable.background2, R.color.colorPrimaryDark_Purple);
            case "background3":
                return new ThemeResources(R.style.AppThemeRed, R.style.AppThemeRed_NoGradBlack, R.drawable.background3, R.color.colorPrimaryDark_red);
            case "background4":
                return new ThemeResources(R.style.AppThemeBlack, R.style.AppThemeBlack_NoGradBlack, R.drawable.background4, R.color.colorPrimaryDark_Black);
            case "background5":
                return new ThemeResources(R.style.AppThemeBlue, R.style.AppThemeBlue_NoGradBlue, R.drawable.background5, R.color.colorPrimaryDark_Blue);
            case "background6":
                return new ThemeResources(R.style.AppThemeBlack, R.style.AppThemeBlack_NoGradBlack, R.drawable.background6, R.color.colorPrimaryDark_Black);
            case "background7":
                return new ThemeResources(R.style.AppThemeBlack, R.style.AppThemeBlack_NoGradBlack, R.drawable.background7, R.color.colorPrimaryDark_Black);
            case "background8":
                return new ThemeResources(R.style.AppThemeBurgund, R.style.AppThemeBurgund_NoGradBlue, R.drawable.background8, R.color.colorPrimaryDark_burgund);
            case "background9":
                return new ThemeResources(R.style.AppThemePurple, R.style.AppThemePurple_NoGradPurple, R.drawable.background9, R.color.colorPrimaryDark_Purple);
            case "background10":
                return new ThemeResources(R.style.AppThemeLitePink, R.style.AppThemeLitePink_NoGradBlack, R.drawable.background10, R.color.colorPrimaryDark_litePink);
            default:
                return new ThemeResources(R.style.AppThemePurple, R.style.AppThemePurple_NoGradPurple, R.drawable.gradient_purple, R.color.colorPrimaryDark_Purple);
        }
    }
}
