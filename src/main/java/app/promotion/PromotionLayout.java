package app.promotion;

/**
 * Only holds the promotion layout resource id.
 */
public final class PromotionLayout {

    /**
     * Layout resource id of the promotion.
     */
    public static final int layoutId = R.layout.it_promotion;

}
