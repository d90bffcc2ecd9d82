/*
 * Lists the banner's XML attribute ids; each index constant must equal that id's position in
 * attrs.
 */
package com.renroren.ads;

public final class BannerAttrs {
  public static final int[] attrs;

  public static final int adUnitIdIndex;
  public static final int extraIndex;
  public static final int positionIndex;

  static {
    adUnitIdIndex = 0;

    extraIndex = 1;
    positionIndex = 2;

    attrs = new int[] {
        R.attr.bannerAdUnitId,

        R.attr.extra,
        R.attr.position
    };
  }
}
