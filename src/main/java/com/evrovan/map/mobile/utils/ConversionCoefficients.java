/*
 * Holds the fixed piecewise-polynomial coefficient sets that CoordinateConverter.convert uses to
 * map between longitude/latitude and meter coordinates, one set per band of |y|. convert scans a
 * descending threshold array (LATITUDE_BANDS or METER_BANDS) for the first value that |y| exceeds.
 * It then takes the set at the same index from BANDS_TO_MERCATOR or BANDS_FROM_MERCATOR. It
 * computes the x result as scale plus offsetX times |x|, and the y result as a degree-six
 * polynomial in |y| divided by threshold. Finally it restores the input signs.
 */
package com.evrovan.map.mobile.utils;

/**
 * 经纬度米制坐标相互转换的参数设置
 */
public class ConversionCoefficients {
    /**
     * Private, so the twelve static constants below are the only instances; the arguments are
     * stored in declaration order with no checks.
     */
    private ConversionCoefficients(double scale,double offsetX,double coefficient2,
                                  double coefficient3,double coefficient4,double coefficient5,
                                  double coefficient6,double coefficient7,double coefficient8,
                                  double threshold){
        this.scale = scale;
        this.offsetX = offsetX;

        this.coefficient2 = coefficient2;
        this.coefficient3 = coefficient3;
        this.coefficient4 = coefficient4;
        this.coefficient5 = coefficient5;
        this.coefficient6 = coefficient6;
        this.coefficient7 = coefficient7;
        this.coefficient8 = coefficient8;

        this.threshold = threshold;
    }
	
    /**
     * convert adds scale as the constant term of the x result and multiplies |x| by offsetX, while
     * coefficient2 through coefficient8 weight powers 0 through 6 of |y| / threshold.
     */
    double scale;
    double offsetX;
    double coefficient2;
    double coefficient3;
    double coefficient4;
    double coefficient5;
    double coefficient6;
    double coefficient7;
    double coefficient8;	
    /**
     * Divisor that normalizes |y| before the polynomial, so it must not be 0; every set here gives
     * a positive value.
     */
    double threshold;
    
    //the number -1 means the boundary
    public static final double[] LATITUDE_BANDS = { 75, 60, 45, 30, 15, 0, -1 };
    /**
     * Both threshold arrays descend and end with the -1 sentinel that stops the scan, and their
     * six values before it line up index for index with the six sets in the matching BANDS array.
     * The comparison is strict, so a latitude of exactly 45 skips index 2 and selects index 3,
     * METER_BAND_2.
     */
    public static final double[] METER_BANDS = { 12890594.86, 8362377.87, 5591021, 3481989.83, 1678043.12, 0, -1 };

    /**
     * BAND_0 to BAND_5 convert meters to degrees and are reached through BANDS_FROM_MERCATOR by
     * the METER_BANDS scan.
     */
    public static final ConversionCoefficients BAND_0 = new ConversionCoefficients(2.890871144776878E-09D, 8.983055095805407E-06D,
            -3.068298E-08D, 7.47137025468032D, -3.53937994E-06D, -0.02145144861037D,
            -1.234426596E-05D, 0.00010322952773D, -3.23890364E-06D, 826088.5D);
    
    public static final ConversionCoefficients BAND_1 = new ConversionCoefficients(3.09191371068437E-09D, 8.983055096812155E-06D,
            6.995724062E-05D, 23.10934304144901D, -0.00023663490511D, -0.6321817810242D,
            -0.00663494467273D, 0.03430082397953D, -0.00466043876332D, 2555164.4D);
   
    public static final ConversionCoefficients BAND_2 = new ConversionCoefficients(-1.981981304930552E-08D, 8.983055099779535E-06D,
            0.03278182852591D, 40.31678527705744D, 0.65659298677277D, -4.44255534477492D,
            0.85341911805263D, 0.12923347998204D, -0.04625736007561D, 4482777.06D);
    
    public static final ConversionCoefficients BAND_3 = new ConversionCoefficients(-3.030883460898826E-08D, 8.98305509983578E-06D,
            0.30071316287616D, 59.74293618442277D, 7.357984074871D, -25.38371002664745D,
            13.45380521110908D, -3.29883767235584D, 0.32710905363475D, 6856817.37D);
    
    public static final ConversionCoefficients BAND_4 = new ConversionCoefficients(-7.435856389565537E-09D, 8.983055097726239E-06D,
            -0.78625201886289D, 96.32687599759846D, -1.85204757529826D, -59.36935905485877D,
            47.40033549296737D, -16.50741931063887D, 2.28786674699375D, 10260144.86D);
    
    public static final ConversionCoefficients BAND_5 = new ConversionCoefficients(1.410526172116255E-08D, 8.98305509648872E-06D,
            -1.9939833816331D, 200.9824383106796D, -187.2403703815547D, 91.6087516669843D,
            -23.38765649603339D, 2.57121317296198D, -0.03801003308653D, 17337981.2D);
    
    /**
     * Example: a meter y of 4,000,000 first exceeds 3481989.83 at index 3, so BAND_2 is used, and
     * its polynomial variable is 4,000,000 / 4482777.06, about 0.892.
     */
    public static final ConversionCoefficients[] BANDS_FROM_MERCATOR = { BAND_5, BAND_4, BAND_3, BAND_2,
            BAND_1, BAND_0 };
    
    
    /**
     * METER_BAND_0 to METER_BAND_5 convert degrees to meters and are reached through
     * BANDS_TO_MERCATOR by the LATITUDE_BANDS scan.
     */
    public static final ConversionCoefficients METER_BAND_0 = new ConversionCoefficients(-0.0003218135878613132D,
            111320.7020701615D, 0.00369383431289D, 823725.6402795718D,
            0.46104986909093D, 2351.343141331292D, 1.58060784298199D,
            8.77738589078284D, 0.37238884252424D, 7.45D);
    
    public static final ConversionCoefficients METER_BAND_1 = new ConversionCoefficients(-0.0003441963504368392D,
            111320.7020576856D, 278.2353980772752D, 2485758.690035394D,
            6070.750963243378D, 54821.18345352118D, 9540.606633304236D,
            -2710.55326746645D, 1405.483844121726D, 22.5D);
    
    public static final ConversionCoefficients METER_BAND_2 = new ConversionCoefficients(0.00220636496208D,
            111320.7020209128D, 51751.86112841131D, 3796837.749470245D,
            992013.7397791013D, -1221952.21711287D, 1340652.697009075D,
            -620943.6990984312D, 144416.9293806241D, 37.5D);
    
    public static final ConversionCoefficients METER_BAND_3 = new ConversionCoefficients(0.00337398766765D,
            111320.7020202162D, 4481351.045890365D, -23393751.19931662D,
            79682215.47186455D, -115964993.2797253D, 97236711.15602145D,
            -43661946.33752821D, 8477230.501135234D, 52.5D);
    
    public static final ConversionCoefficients METER_BAND_4 = new ConversionCoefficients(0.000827782451617253D,
            111320.7020463578D, 647795574.6671607D, -4082003173.641316D,
            10774905663.51142D, -15171875531.51559D, 12053065338.62167D,
            -5124939663.577472D, 913311935.9512032D, 67.5D);
    
    public static final ConversionCoefficients METER_BAND_5 = new ConversionCoefficients(-0.0015702102444D,
            111320.7020616939D, 1.704480524535203E15D, -1.033898737604234E16D,
            2.611266785660388E16D, -3.51496691766537E16D, 2.659570071840392E16D,
            -1.072501245418824E16D, 1.800819912950474E15D, 82.5D);
    
    /**
     * Index 0 serves latitudes above 75 and index 5 serves 15 and below. That includes 0, which
     * the scan catches at the last index before the sentinel.
     */
    public static final ConversionCoefficients[] BANDS_TO_MERCATOR = { METER_BAND_5, METER_BAND_4, METER_BAND_3, METER_BAND_2,
            METER_BAND_1, METER_BAND_0 };

}
