package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.marker.FMModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * FM地图图层管理<br>
 */
public final class FMLayerProxy {

	private final FMMap map;
	private final LayerManager layerManager;

	/**
	 * Each proxy owns its own LayerManager, so layer registration is per map.
	 */
	protected FMLayerProxy(FMMap map) {
		this.map = map;
		layerManager = new LayerManager(map);
	}

	/**
	 * 添加图层
	 * 
	 * @param groupId
	 *            图层组标识
	 * @param layer
	 *            图层对象
	 */
	public void addLayer(int groupId, FMLayer layer) {
		layerManager.addLayer(groupId, layer);
	}

	/**
	 * 添加图层
	 * 
	 * @param layer
	 *            图层对象
	 */
	public void addLayer(FMLayer layer) {
		layerManager.addLayer(layer);
	}

	/**
	 * 清空所有图层组
	 * 
	 */
	public void clearAll() {
		// Empties each group's list before dropping the map, so any caller still holding a list
		// returned by layers(groupId) also sees it empty.
		for (Map.Entry<Integer, ArrayList<FMLayer>> entry : layerManager.layerGroups
				.entrySet()) {
			entry.getValue().clear();
		}

		layerManager.layerGroups.clear();
	}

	/**
	 * 创建图片图层
	 * 
	 * @param groupId
	 *            图层组标识
	 * @return 返回图片图层对象
	 */
	public FMImageLayer createFMImageLayer(int groupId) {
		return new FMImageLayer(map, groupId);
	}

	/**
	 * 创建多边形图层
	 * 
	 * @param groupId
	 *            图层组标识
	 * @return 返回多边形图层对象
	 */
	public FMPolygonLayer createFMPolygonLayer(int groupId) {
		return new FMPolygonLayer(map, groupId);
	}

	/**
	 * 创建文本图层
	 * 
	 * @param groupId
	 *            图层组标识
	 * @return 返回文本图层对象
	 */
	public FMTextLayer createFMTextLayer(int groupId) {
		return new FMTextLayer(map, groupId);
	}

	/**
	 * 获取拓展实现图层，一个组内对象唯一<br>
	 * 单一对象操作规避方法<br>
	 * 
	 * @param groupId
	 *            图层组标识
	 * @return 返回拓展实现图层对象
	 */
	public FMExtentLayer getFMExtentLayer(int groupId) {
		// Returns the first FMExtentLayer already added to this group; only when none is found
		// does it fall back to the factory, whose result is not registered here.
		ArrayList<FMLayer> layers = layerManager.layerGroups.get(groupId);
		if (layers != null) {
			for (FMLayer fmLayer : layers) {
				if (fmLayer instanceof FMExtentLayer) {
					return (FMExtentLayer) fmLayer;
				}
			}
		}
		return FMExtentLayer.getFMExtentLayer(map, groupId);
	}

	/**
	 * 获取设施图层，一个组内对象唯一<br>
	 * 单一对象操作规避方法<br>
	 * 
	 * @param groupId
	 *            图层组标识
	 * @return 返回设施图层对象
	 */
	public FMFacilityLayer getFMFacilityLayer(int groupId) {
		// Same lookup rule as the extent layer: a registered FMFacilityLayer in the group wins
		// over a fresh one from the factory.
		ArrayList<FMLayer> layers = layerManager.layerGroups.get(groupId);
		if (layers != null) {
			for (FMLayer fmLayer : layers) {
				if (fmLayer instanceof FMFacilityLayer) {
					return (FMFacilityLayer) fmLayer;
				}
			}
		}
		return FMFacilityLayer.getFMFacilityLayer(map, groupId);
	}

	/**
	 * 获取地面图层，一个组内对象唯一<br>
	 * 单一对象操作规避方法<br>
	 * 
	 * @param groupId
	 *            图层组标识
	 * @return 返回地面图层对象
	 */
	public FMGroundLayer getFMGroundLayer(int groupId) {
		// A registered FMGroundLayer in the group is returned first; otherwise the factory is
		// asked for one.
		ArrayList<FMLayer> layers = layerManager.layerGroups.get(groupId);
		if (layers != null) {
			for (FMLayer fmLayer : layers) {
				if (fmLayer instanceof FMGroundLayer) {
					return (FMGroundLayer) fmLayer;
				}
			}
		}
		return FMGroundLayer.getFMGroundLayer(map, groupId);
	}

	/**
	 * 获取标注图层
	 * 
	 * @param groupId
	 *            图层组标识
	 * @return 返回标注图层对象
	 */
	public FMLabelLayer getFMLabelLayer(int groupId) {
		// A registered FMLabelLayer in the group is returned first; otherwise the factory is asked
		// for one.
		ArrayList<FMLayer> layers = layerManager.layerGroups.get(groupId);
		if (layers != null) {
			for (FMLayer fmLayer : layers) {
				if (fmLayer instanceof FMLabelLayer) {
					return (FMLabelLayer) fmLayer;
				}
			}
		}
		return FMLabelLayer.getFMLabelLayer(map, groupId);
	}

	/**
	 * 获取线图层，只支持一个线图层对象，不支持多个图层组<br>
	 * 
	 * @return 返回线图层对象
	 */
	public FMLineLayer getFMLineLayer() {
		// Line layers are looked up only under group key -1, so a line layer added under any other
		// group id is never found here.
		ArrayList<FMLayer> layers = layerManager.layerGroups.get(-1);
		if (layers != null) {
			for (FMLayer fmLayer : layers) {
				if (fmLayer instanceof FMLineLayer) {
					return (FMLineLayer) fmLayer;
				}
			}
		}
		return FMLineLayer.getFMLineLayer(map);
	}

	/**
	 * 获取定位图层，只支持一个定位图层对象，不支持多个图层组<br>
	 * 
	 * @return 返回定位图层对象
	 */
	public FMLocationLayer getFMLocationLayer() {
		// Location layers are also looked up only under group key -1, the same as line layers.
		ArrayList<FMLayer> layers = layerManager.layerGroups.get(-1);
		if (layers != null) {
			for (FMLayer fmLayer : layers) {
				if (fmLayer instanceof FMLocationLayer) {
					return (FMLocationLayer) fmLayer;
				}
			}
		}
		return FMLocationLayer.getFMLocationLayer(map);
	}

	/**
	 * 获取模型图层，一个对象下，依据图层组遍历。<br>
	 * 
	 * @param groupId
	 *            图层组标识
	 * @return 返回模型图层对象
	 */
	public FMModelLayer getFMModelLayer(int groupId) {
		// Unlike the other getters, the factory fallback here can return null when the native side
		// has no model layer for the group.
		ArrayList<FMLayer> layers = layerManager.layerGroups.get(groupId);
		if (layers != null) {
			for (FMLayer fmLayer : layers) {
				if (fmLayer instanceof FMModelLayer) {
					return (FMModelLayer) fmLayer;
				}
			}
		}
		return FMModelLayer.getFMModelLayer(map, groupId);
	}

	/**
	 * 判断该图层是否被添加
	 * 
	 * @param layer
	 *            待判断图层
	 * @return boolean true:包含此图层，false:不包含。
	 */
	public boolean isContainFMLayer(FMLayer layer) {
		return layerManager.containsLayer(layer);
	}

	/**
	 * 获取某一具体类型图层集合
	 * 
	 * @param groupId
	 *            图层组标识
	 * @return 返回图层集合
	 */
	public ArrayList<FMLayer> layers(int groupId) {
		return layerManager.getLayers(groupId);
	}

	/**
	 * 查询fid关联的空间对象<br>
	 * 
	 * @param fid
	 *            模型唯一标识
	 * @return 模型对象
	 */
	public FMModel queryFMModelByFid(String fid) {
		// Queries the native layer directly with the view and database handles, so the result does
		// not depend on which layers are registered here.
		return JniLayer.getModelWithFid(map.getViewHandle(),
				map.getDBHandle(), fid);
	}

	/**
	 * 查询group图层组内所有空间对象<br>
	 * 
	 * @param groupId
	 *            图层组标识
	 * @return 模型集合
	 */
	public ArrayList<FMModel> queryFMModels(int groupId) {
		return JniLayer.getModels(map.getViewHandle(), map.getDBHandle(),
				groupId);
	}

	/**
	 * 从FMMap中移除所有图层对象
	 */
	public void removeAll() {
		layerManager.clearAll();
	}

	/**
	 * 从FMMap中移除图层
	 * 
	 * @param layer
	 *            图层对象
	 * 
	 * @return boolean true:移除成功。false：移除不成功。
	 */
	public boolean removeLayer(FMLayer layer) {
		return layerManager.removeLayer(layer);
	}
}
