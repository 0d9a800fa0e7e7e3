package com.norbetor.android.utils;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * 数学常用计算
 * 
 *
 */
public class FMMath {

	private FMMath() {}
	
	/**
	 * 两个向量的和
	 * @param c1 向量1
	 * @param c2 向量2
	 * @return 和向量
	 */
	public static FMMapCoord add(FMMapCoord c1, FMMapCoord c2) {
		// Only x and y are summed; z is always 0.0.
		return new FMMapCoord(c1.x + c2.x, c1.y + c2.y, 0.0);
	}
	
	/**
	 * 两个向量的差
	 * @param c1 向量1 
	 * @param c2 向量2
	 * @return 差向量
	 */
	public static FMMapCoord subtract(FMMapCoord c1, FMMapCoord c2) {
		return new FMMapCoord(c1.x - c2.x, c1.y - c2.y, 0.0);
	}

	/**
	 * 确定一个数的大小界限，当给定的数小于最小或大于最大时确定是否固定在此范围内
	 * @param c 当前数
	 * @param min 最小值
	 * @param max 最大值
	 * @return 最后显示数
	 */
	public static double clamp(double c, double min, double max) {
		// If min is greater than max, a value below min returns min.
		if (c < min) {
			return min;
		} else if (c > max) {
			return max;
		} else {
			return c;
		}
	}

	/**
	 * 确定一个数的大小界限，当给定的数小于最小或大于最大时确定是否固定在此范围内
	 * @param c 当前数
	 * @param min 最小值
	 * @param max 最大值
	 * @return 最后显示数
	 */
	public static long clamp(long c, long min, long max) {
		if (c < min) {
			return min;
		} else if (c > max) {
			return max;
		} else {
			return c;
		}
	}

	/**
	 * 两个向量的叉积
	 * @param c1 向量1
	 * @param c2 向量2
	 * @return 叉积
	 */
	public static double cross(FMMapCoord c1, FMMapCoord c2) {
		// The z part of the 3D cross product: (1,0) and (0,1) give 1, swapped they give -1.
		return c1.x * c2.y - c2.x * c1.y;
	}

	public static double degreeToRad(double degree) {
		// 180 gives PI.
		return degree * Math.PI / 180;
	}

	/**
	 * 两个向量标准化后的点积
	 * @param c1 向量1
	 * @param c2 向量2
	 * @return 点积
	 */
	public static double dot(FMMapCoord c1, FMMapCoord c2) {
		// Both vectors are normalized, so the result is the cosine of their angle, in [-1, 1]. A
		// zero-length vector divides 0 by 0 and gives NaN.
		double length1 = Math.sqrt(c1.x * c1.x + c1.y * c1.y);    
	    double norm1_x = c1.x / length1;  
	    double norm1_y = c1.y / length1;
	    
	    double length2 = Math.sqrt(c2.x * c2.x + c2.y * c2.y);
	    double norm2_x = c2.x / length2;  
	    double norm2_y = c2.y / length2; 
	    
	    return norm1_x * norm2_x + norm1_y * norm2_y;
	}

	/**
	 * 获取点集中各点的夹角
	 * @param sRawCoords 原始点集
	 * @return 夹角集合
	 */
	public static double[] getAnglesBetweenCoords(ArrayList<FMMapCoord> sRawCoords) {
		return JniUtils.getPointAngles(sRawCoords);
	}

	/**
	 * 获取两点间距离
	 * @param c1 点1
	 * @param c2 点2
	 * @return 距离
	 */
	public static double length(FMMapCoord c1, FMMapCoord c2) {
		double dx = c1.x - c2.x;
		double dy = c1.y - c2.y;
		return Math.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * 对点集做贝塞尔平滑
	 * @param sRawCoord 原始点集
	 */
	public static void makeBezierSmooth(ArrayList<FMMapCoord> sRawCoord, float smoothness) {
		JniUtils.makeBezierSmooth(sRawCoord, 15, smoothness);
	}
	
	/**
	 * 标准化向量
	 * @param c 要标准化的向量
	 * @return 标准化向量
	 */
	public static FMMapCoord normalize(FMMapCoord c) {
		// A zero vector gives NaN components.
		double length = Math.sqrt(c.x * c.x + c.y * c.y);
		double x = c.x / length;
		double y = c.y / length;
		return new FMMapCoord(x, y);
	}
	
	/**
	 * 获取向量的投影值
	 * @param c1 向量1
	 * @param c2 向量2
	 * @return 投影
	 */
	public static double projection(FMMapCoord c1, FMMapCoord c2) {
		// Only c2 is normalized, so this is c1's signed length along c2: c1 (3,4) on c2 (0,2)
		// gives 4.
		double length = Math.sqrt(c2.x * c2.x + c2.y * c2.y);   
	    double axis_x = c2.x / length;  
	    double axis_y = c2.y / length;  
	    
	    return c1.x * axis_x + c1.y * axis_y;
	}
	
	public static double radToDegree(double rad) {
		return rad * 180 / Math.PI;
	}
}
