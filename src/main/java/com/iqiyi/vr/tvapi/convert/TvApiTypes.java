/*
 * Enums for album channels, pay badges and projection kinds, plus PanoramaType, whose numeric
 * codes round-trip through fromValue and toString.
 */
package com.iqiyi.vr.tvapi.convert;

public class TvApiTypes {
    public enum AlbumCategory {
        FirstPage,
        Movie,
        TvSeries,
        Cartoon,
        Variety,
        Panorama,
        ThreeDimension,
        NetMovie,
        Sport,
        Tech,
        Documentary,
        Auto,
        Music,
        Fashion,
        Finance,
        Travel,
        Comedy,
        Game,
        Origin,
        Qixiu,
        GameRecommend,
        Unknown
    }

    public enum PayMark {
        None,
        Vip,
        Charge,
        Coupon,
        ThreeD,
        Panorama,
        ThreeDPanorama
    }

    /**
     * TvApiUtil.computePayMarkFlag indexes values() with a raw int, so the order Normal,
     * Panorama360, Panorama180, WideAngle (0 to 3) is part of the data format and must not be
     * reordered.
     */
    public enum ViewProjection {
        Normal,
        Panorama360,
        Panorama180,
        WideAngle
    }

    public enum PanoramaType {
        Normal(1),
        AllPanorama(2),
        PartialParanorama(3);

        private final int value;

        private PanoramaType(int value) {
            this.value = value;
        }

        /**
         * Yields the numeric code rather than the constant name, e.g. AllPanorama prints "2";
         * name() still gives "AllPanorama".
         */
        @Override
        public String toString() {
            return String.valueOf(this.value);
        }

        /**
         * Maps 1, 2 and 3 to their constants, and any other value such as 0 or 4 to Normal, so it
         * never throws. The code differs from the ordinal: Normal has value 1 but ordinal 0.
         */
        public static PanoramaType fromValue(int value) {
            PanoramaType result = Normal;
            switch (value) {
                case 1:
                    result = Normal;
                    break;
                case 2:
                    result = AllPanorama;
                    break;
                case 3:
                    result = PartialParanorama;
                    break;
                default:
                    result = Normal;
            }

            return result;
        }
    }
}
