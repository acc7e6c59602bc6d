package com.evrovan.map.mobile.utils;

/**
 *	坐标转换
 */
public class CoordinateConverter {

	/**
	 * 经纬度坐标转换为米制坐标
	 * @param x
	 * @param y
	 * @return
	 */
	public static double[] lonLatToMercator(double x, double y) {
		return convert(x, y, 0);
	}
	
	/**
	 * 米制坐标转换为经纬度坐标
	 * @param x
	 * @param y
	 * @return
	 */
	public static double[] mercatorToLonLat(double x, double y) {
		return convert(x, y, 1);
	}

	/**
	 * Inputs are Mercator meters and are converted back to degrees first. The result is a
	 * great-circle distance in meters, computed with the spherical law of cosines on a sphere of
	 * radius 6370996.81 m.
	 */
	public static double distance(double x1, double y1, double x2, double y2) {
		double[] lonLat1 = CoordinateConverter.mercatorToLonLat(x1, y1);
		double lonA = Math.toRadians(lonLat1[0]);
		double latA = Math.toRadians(lonLat1[1]);

		double[] lonLat2 = CoordinateConverter.mercatorToLonLat(x2, y2);
		double lonB = Math.toRadians(lonLat2[0]);
		double latB = Math.toRadians(lonLat2[1]);
		return 6370996.81 * Math.acos(Math.min(1.0, Math.sin(latA) * Math.sin(latB)
				+ Math.cos(latA) * Math.cos(latB) * Math.cos(lonB - lonA)));
	}

	/**
	 * 坐标转换
	 * @param x 经度
	 * @param y 纬度
	 * @param dir 0-经纬度到墨卡托米制转换，1-墨卡托米制到经纬度转换
	 * @return
	 */
    private static double[] convert(double x, double y, int dir) {
        // The conversion works on absolute values. The signs are restored at the end, so the
        // southern and western hemispheres mirror the northern and eastern ones.
        int xflag = 1;
        int yflag = 1;
        if (x < 0) {
            xflag = 0;
            x *= -1;
        }
        if (y < 0) {
            yflag = 0;
            y *= -1;
        }
        double[] res = new double[] { 0, 0 };
        ConversionCoefficients[] convertFactors = null;
        double[] thresholds = null;
        // Any dir other than 1 is treated as degrees-to-Mercator.
        if (dir == 1) {
            thresholds = ConversionCoefficients.METER_BANDS;
            convertFactors = ConversionCoefficients.BANDS_FROM_MERCATOR;
        } else {
            thresholds = ConversionCoefficients.LATITUDE_BANDS;
            convertFactors = ConversionCoefficients.BANDS_TO_MERCATOR;
        }

        ConversionCoefficients factor = convertFactors[0];
        // Thresholds descend. The first one that |y| exceeds picks the band, and the -1 sentinel
        // ends the scan. Example: latitude 50 first exceeds 45 at index 2, which selects
        // METER_BAND_3. If nothing is exceeded (y is 0), the last band before the sentinel is used.
        for (int i = 0; thresholds[i] != -1; i++) {
            if (y > thresholds[i] || thresholds[i + 1] == -1) {
            	factor = convertFactors[i];
                break;
            }
        }
        // x is linear in |x| and does not depend on y.
        res[0] = factor.scale + factor.offsetX * x;
        // y is divided by the band's threshold, then a polynomial of degree six is applied to the
        // quotient.
        double numer = y / factor.threshold;
        res[1] = factor.coefficient2 + factor.coefficient3 * numer + factor.coefficient4 * numer * numer
                + factor.coefficient5 * numer * numer * numer
                + factor.coefficient6 * numer * numer * numer * numer
                + factor.coefficient7 * numer * numer * numer * numer * numer
                + numer * (factor.coefficient8 * numer * numer * numer * numer * numer);
        if (xflag == 0) {
            res[0] *= -1;
        }
        if (yflag == 0) {
            res[1] *= -1;
        }
        return res;
    }
}
