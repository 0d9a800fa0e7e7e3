/*
 * Describes a bitmap marker placed at a coordinate and pushes live changes to its native
 * counterpart. Each update method first stores the new value on the Java side. It then queues a
 * native call on the map's GL thread, which does nothing while handle is still 0, and then asks
 * the map to redraw. Size is kept in pixels and divided by device density when passed on. Height
 * above the ground comes from position.z, which the offset mode and the float animation read; the
 * nested enums carry the int codes read through the get...Value methods.
 */
package com.norbetor.android.map.marker;

import android.graphics.Bitmap;

import com.norbetor.android.FMDevice;
import com.norbetor.android.map.animator.FMAnimation;
import com.norbetor.android.map.animator.FMAnimationFactory;
import com.norbetor.android.map.animator.FMValueAnimation;
import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * FMImageMarker为一个自定义图片标注点类，用于综合展示信息
 */
public class FMImageMarker extends FMNode {

	/**
	 * Tells where the marker's height offset is measured from. getValue gives the int code 0, 1 or
	 * 2.
	 */
	public enum FMImageMarkerOffsetMode {
		 /** 在建筑物上方 */
		 FMNODE_MODEL_ABOVE(0),
		 /** 在水面上方 */
		 FMNODE_EXTENT_ABOVE(1),
		 /** 用户自定的高度 */
		 FMNODE_CUSTOM_HEIGHT(2)
		;

		private int value = 0;

		private FMImageMarkerOffsetMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Holds the anchor and render mode for one marker, by default bottom center and billboard. The
	 * marker's own setAnchorMode and setRenderMode forward into this object.
	 */
	protected static class ImageMarkerStyle {
		/**
		 * 锚点位置
		 */
		private FMImageMarkerAnchorMode anchorMode = FMImageMarkerAnchorMode.BOTTTOM_CENTER;
		/**
		 * 渲染方式
		 */
		private FMImageMarkerRenderMode renderMode = FMImageMarkerRenderMode.BILLBOARD;

		public ImageMarkerStyle() {
		}

		/**
		 * 获取标注点锚点位置
		 * 
		 * @return
		 */
		public FMImageMarkerAnchorMode getAnchorMode() {
			return anchorMode;
		}

		protected int getAnchorModeValue() {
			return anchorMode.getValue();
		}

		/**
		 * 查询渲染方式
		 * 
		 * @return 返回 FMRenderMode 表示渲染模式
		 */
		public FMImageMarkerRenderMode getRenderMode() {
			return renderMode;
		}

		protected int getRenderModeValue() {
			return renderMode.getValue();
		}

		/**
		 * 设置标注点锚点位置
		 * 
		 * @param anchorMode
		 *            锚点位置枚举值
		 */
		public void setAnchorMode(FMImageMarkerAnchorMode anchorMode) {
			this.anchorMode = anchorMode;
		}

		/**
		 * 设置渲染模式 默认为 BILLBOARD 模式
		 * 
		 * @param mod
		 * <p>
		 */
		public void setRenderMode(FMImageMarkerRenderMode mod) {
			this.renderMode = mod;
		}
	}

	private int groupId = 1;                       //分组id
	private int markerWidth = 64;              //图片标注宽度
	private int markerHeight = 64;           //图片标注高度
	private FMMapCoord position;                   //标注点位置信息
	/**
	 * Custom height mode is required by startFloatAnimation and is switched on by
	 * setCustomOffsetHeight.
	 */
	private FMImageMarkerOffsetMode offsetMode = FMImageMarkerOffsetMode.FMNODE_MODEL_ABOVE; // 高度偏移模式
	private ImageMarkerStyle imageStyle = new ImageMarkerStyle();
	private Bitmap bitmap;                         //显示的图片资源

	/**
	 * 空的图片标注点
	 */
	protected FMImageMarker() {
		// position and bitmap stay null here and in the handle constructor. Methods that read
		// position.z need a position set first.
		this.nodeType = 32768L;
	}

	protected FMImageMarker(long handle) {
		this.handle = handle;
		this.nodeType = 32768L;
	}

	/**
	 * 创建图片标注点
	 *
	 * @param position
	 *            图片标注的位置信息
	 * @param bitmap
	 *            图片资源
	 */
	public FMImageMarker(FMMapCoord position, Bitmap bitmap) {
		this.position = position;
		this.bitmap = bitmap;
		this.nodeType = 32768L;
	}
	
	/**
	 * Changes only the native height. position.z keeps its old value, so getCustomHeightOffset
	 * does not follow the floating offset.
	 */
	private void updateHeight(final float height) {
		map.batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				if (handle == 0)
					return;
				JniMarker.updateHeightImageMarker(handle, height);
			}
		});
		
		map.updateMap();
	}

	/**
	 * 获取图片
	 *
	 * @return
	 */
	protected Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * 获取自定义在FMImageMarkerOffsetMode.FMNODE_CUSTOM_HEIGHT下的高度
	 *
	 * @return
	 */
	public float getCustomHeightOffset() {
		return (float) position.z;
	}

	
	public FMImageMarkerOffsetMode getFMImageMarkerOffsetMode() {
		return offsetMode;
	}
	
	protected int getFMImageMarkerOffsetModeValue() {
		return offsetMode.getValue();
	}

	/**
	 * 获取图片标注的分组id
	 *
	 * @return
	 */
	public int getGroupId() {
		return groupId;
	}

	protected int getH() {
		// Height in density-independent units, truncated to int: 64 px at density 2.0 gives 32,
		// and at density 1.5 gives 42.
		return (int) (markerHeight / FMDevice.getDeviceDensity());
	}

	protected ImageMarkerStyle getImageStyle() {
		return imageStyle;
	}

	/**
	 * 获取图片标注的高度
	 *
	 * @return
	 */
	public int getMarkerHeight() {
		return markerHeight;
	}

	/**
	 * 获取图片标注的宽度
	 *
	 * @return
	 */
	public int getMarkerWidth() {
		return markerWidth;
	}

	/**
	 * 返回图片标注的位置
	 *
	 * @return
	 */
	public FMMapCoord getPosition() {
		return position;
	}

	protected int getW() {
		// Uses the same conversion as getH, applied to the width.
		return (int) (markerWidth / FMDevice.getDeviceDensity());
	}


	/**
	 * 设置标注的锚点位置
	 *
	 * @param anchorMode
	 */
	public void setAnchorMode(FMImageMarkerAnchorMode anchorMode) {
		imageStyle.setAnchorMode(anchorMode);
	}

	/**
	 * 自定义在FMImageMarkerOffsetMode.FMNODE_CUSTOM_HEIGHT设置偏移高度
	 *
	 * @param customHeight 自定义高度
	 */
	public void setCustomOffsetHeight(float customHeight) {
		// Also switches the mode, so a later startFloatAnimation is accepted. It writes position.z
		// in place on the coordinate object this marker was given.
		offsetMode = FMImageMarkerOffsetMode.FMNODE_CUSTOM_HEIGHT;
		position.z = customHeight;
	}

	/**
	 * 设置高度偏移模式
	 *
	 * @param mode
	 */
	public void setFMImageMarkerOffsetMode(FMImageMarkerOffsetMode mode) {
		this.offsetMode = mode;
	}

	/**
	 * 设置分组id，用于分组样式设置
	 *
	 * @param groupId
	 */
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	protected void setHandle(long handle) {
		this.handle = handle;
	}

	protected void setLayerHandle(long handle) {
		this.layerHandle = handle;
	}

	/**
	 * 设置标注点的高度
	 *
	 * @param markerHeight
	 */
	public void setMarkerHeight(int markerHeight) {
		this.markerHeight = markerHeight;
	}

	/**
	 * 设置标注点宽度
	 *
	 * @param markerWidth
	 */
	public void setMarkerWidth(int markerWidth) {
		this.markerWidth = markerWidth;
	}

	/**
	 *
	 * @param position
	 */
	protected void setPosition(FMMapCoord position) {
		this.position = position;
	}
	
	/**
	 * 设置渲染模式
	 * 
	 * @param mod
	 * <p>
	 */
	public void setRenderMode(FMImageMarkerRenderMode mod) {
		imageStyle.setRenderMode(mod);
	}
	
	/**
	 * 启用浮动效果，一定要设置为FMNODE_CUSTOM_HEIGHT模式，
	 * 
	 * @param animationName  动画名称，用于停止时使用
	 * @param targetHeight   目标高度
	 */
	public void startFloatAnimation(String animationName, float targetHeight) {
		// Throws UnsupportedOperationException unless custom height mode is set.
		if (offsetMode != FMImageMarkerOffsetMode.FMNODE_CUSTOM_HEIGHT) {
			throw new UnsupportedOperationException("The FMImageMarkerOffsetMode must be FMNODE_CUSTOM_HEIGHT...");
		}
		
		FMAnimationFactory animationFactory = map.getAnimationFactory();
		FMValueAnimation animation = animationFactory.getFMValueAnimation(animationName);
		// An existing animation with this name is reused and keeps its existing listener. Only a
		// newly created one gets the listener that feeds each frame's value to updateHeight.
		if (animation == null) {
			animation = animationFactory.createFMValueAnimation(animationName);
			animation.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener() {
				@Override
				public void beforeAnimation(String animationName) {
				}
				
				@Override
				public void updateAnimationFrame(String animationName, Object lastValue, Object newValue) {
					updateHeight(((Double) newValue).floatValue());
				}
				
				@Override
				public void afterAnimation(String animationName) {
					
				}
			});
		}
		
		// Swings between the current position.z and targetHeight, reversing each cycle without
		// end. For example, z 0 and target 2 move 0 to 2 to 0 until the animation is stopped by
		// name.
		animation.ofDouble(position.z, targetHeight)
		.setRepeatMode(FMAnimation.REVERSE)
		.setRepeatCount(FMAnimation.INFINITE)
		.start();
	}
	
	/**
	 * 停止浮动
	 * 
	 * @param animationName
	 */
	public void stopFloatAnimation(String animationName) {
		// Destroys the named animation. The native height stays at whatever frame value was last
		// applied.
		map.getAnimationFactory().destroyFMValueAnimation(animationName);
	}

	@Override
	public String toString() {
		// Gives "null" when no position was set.
		return String.valueOf(position);
	}

	/**
	 * 动态更新图片角度信息
	 *
	 * @param angle
	 */
	public void updateAngle(final float angle) {
		map.batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				if (handle == 0)
					return;
				JniMarker.updateAngleImageMarker(handle, angle);
			}
		});

		map.updateMap();
	}

	/**
	 * 动态更新图片信息
	 *
	 * @param image
	 */
	public void updateImage(final Bitmap image) {
		// Stored before the call is queued. The queued call reads the image's width and height on
		// the GL thread.
		bitmap = image;

		map.batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				if (handle == 0)
					return;
				JniMarker.updateImageForImageMarker(handle, image,
						image.getWidth(), image.getHeight());
			}
		});

		map.updateMap();
	}

	/**
	 * 动态更新位置信息
	 *
	 * @param position
	 */
	public void updatePosition(final FMMapCoord position) {
		// Stores the passed reference itself. The queued native call uses the same object.
		this.position = position;
		map.batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				if (handle == 0)
					return;
				JniMarker.updatePositionImageMarker(handle, position);
			}
		});

		map.updateMap();
	}

	/**
	 * 动态更新位置及角度信息
	 *
	 * @param position
	 * @param angle
	 */
	public void updatePositionAndOrientation(final FMMapCoord position,
			final float angle) {
		this.position = position;

		map.batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				if (handle == 0)
					return;
				JniMarker.updateImageMarkerPO(handle, position, angle);
			}
		});

		map.updateMap();
	}

	/**
	 * 动态调整图片大小
	 *
	 * @param width
	 *            属性取值范围为大于等于0
	 * @param height
	 *            属性取值范围为大于等于0
	 */
	public void updateSize(final int width, final int height) {
		// Stored in pixels. The native call gets width and height divided by device density as
		// floats; for example, 100 at density 2.5 gives 40.0.
		markerWidth = width;
		markerHeight = height;
		map.batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				if (handle == 0)
					return;
				JniMarker.updateImageMarkerSize(handle,
						width / FMDevice.getDeviceDensity(),
						height / FMDevice.getDeviceDensity());
			}
		});

		map.updateMap();
	}

	/**
	 * Anchor point codes: bottom center is 0 and center is 1.
	 */
	public enum FMImageMarkerAnchorMode {
		 /** 底部中心*/
		 BOTTTOM_CENTER(0),

		 /** 中心*/
		 CENTER(1);

		private int value = 0;

		private FMImageMarkerAnchorMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
	
	/**
	 * 标注点渲染模式
	 *
	 */
	public enum FMImageMarkerRenderMode {
		/** 标准模式 */
		NORMAL(0),
		/** 注视模式 */
		BILLBOARD(1);

		private int value = 0;

		private FMImageMarkerRenderMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
