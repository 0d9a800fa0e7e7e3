/*
 * Keeps the map's layers grouped by group ID and mirrors each add or removal onto a native layer.
 * addLayer files a layer under its groupId and queues creation of the matching native layer on the
 * map's GL thread. When that queued work runs it stores the handle and pushes the layer's items
 * across. removeLayer empties the layer, takes it out of its group and queues the native delete.
 * Java lists change at once while native work runs later, so a layer's handle stays 0 until its
 * queued creation has run; facility, label, model, extent and ground layers are never removed
 * through removeLayer.
 */
package com.norbetor.android.map.layer;

import android.annotation.SuppressLint;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.utils.FMLog;

import java.util.ArrayList;
import java.util.HashMap;

class LayerManager {
	@SuppressLint("UseSparseArrays")
	protected HashMap<Integer, ArrayList<FMLayer>> layerGroups = new HashMap<Integer, ArrayList<FMLayer>>();
	private final FMMap map;

	protected LayerManager(FMMap map) {
		this.map = map;
	}

	/**
	 * Runs later on the GL thread. The type test picks the native factory, and a 0 result leaves
	 * the layer without a handle. Otherwise the handle is stored, visibility is re-applied and all
	 * current items are added. A layer of any type not in this chain gets no native layer.
	 */
	private void createNativeLayer(final FMLayer target) {
		map.batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				if (target instanceof FMLineLayer) {
					FMLineLayer fmLayer = (FMLineLayer) target;
					// Read before the handle is set and applied again afterward, so the new native
					// layer takes the visibility the Java layer already held.
					boolean isVisible = fmLayer.isVisible;
					long lineLayer = JniLineLayer.getOrCreateLineLayer(map
							.getViewHandle());
					if (lineLayer == 0) {
						return;
					}
					fmLayer.setLayerHandle(lineLayer);
					fmLayer.setVisible(isVisible);
					JniLineLayer.addLines(map.getViewHandle(),
							lineLayer, fmLayer.getAll());
				} else if (target instanceof FMImageLayer) {
					FMImageLayer fmLayer = (FMImageLayer) target;
					boolean isVisible = fmLayer.isVisible;
					long imageLayer = JniImageMarkerLayer
							.createImageMarkerLayer(map.getViewHandle(),
									fmLayer.getLayerGroupId());
					if (imageLayer == 0) {
						return;
					}
					fmLayer.setLayerHandle(imageLayer);
					fmLayer.setVisible(isVisible);
					JniImageMarkerLayer.addImageMarkersWithImages(
							imageLayer, fmLayer.getAll());

				} else if (target instanceof FMLocationLayer) {
					FMLocationLayer fmLayer = (FMLocationLayer) target;
					boolean isVisible = fmLayer.isVisible;
					long loactionLayer = JniLocationLayer
							.createLoactionLayer(map.getViewHandle());
					if (loactionLayer == 0) {
						return;
					}
					fmLayer.setLayerHandle(loactionLayer);
					fmLayer.setVisible(isVisible);
					JniLocationLayer.addLoactionMarkers(
							loactionLayer, fmLayer.getLayerId(),
							fmLayer.getAll());

				} else if (target instanceof FMTextLayer) {
					FMTextLayer fmLayer = (FMTextLayer) target;
					boolean isVisible = fmLayer.isVisible;
					long textLayer = JniTextLayer.createTextLayer(
							map.getViewHandle(), fmLayer.getLayerGroupId());
					if (textLayer == 0) {
						return;
					}
					fmLayer.setLayerHandle(textLayer);
					fmLayer.setVisible(isVisible);
					JniTextLayer.addTextMarkers(textLayer,
							fmLayer.getAll());

				} else if (target instanceof FMPolygonLayer) {
					FMPolygonLayer fmLayer = (FMPolygonLayer) target;
					boolean isVisible = fmLayer.isVisible;
					long surfaceLayer = JniSurfaceLayer.createLayer(
							map.getViewHandle(), fmLayer.getLayerGroupId());
					if (surfaceLayer == 0) {
						return;
					}
					fmLayer.setLayerHandle(surfaceLayer);
					fmLayer.setVisible(isVisible);
					JniSurfaceLayer.addMarkers(surfaceLayer,
							fmLayer.getAll());
				}
			}
		});
	}

	/**
	 * Also queued on the GL thread. A handle of 0 means no native layer exists, and resetting it
	 * to 0 afterward makes a repeated delete do nothing.
	 */
	private void deleteNativeLayer(final FMLayer target) {
		map.batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				if (target.handle == 0)
					return;

				if (target instanceof FMLineLayer) {
					JniLineLayer.deleteLayer(target.handle);

				} else if (target instanceof FMImageLayer) {
					JniImageMarkerLayer.deleteLayer(target.handle);

				} else if (target instanceof FMLocationLayer) {
					JniLocationLayer.deleteLayer(target.handle);

				} else if (target instanceof FMTextLayer) {
					JniTextLayer.deleteTextLayer(target.handle);

				} else if (target instanceof FMPolygonLayer) {
					JniSurfaceLayer.deleteLayer(target.handle);
				}

				target.handle = 0;
			}
		});
	}

	private boolean isProtectedLayer(FMLayer layer) {
		return layer instanceof FMFacilityLayer
				|| layer instanceof FMLabelLayer
				|| layer instanceof FMModelLayer
				|| layer instanceof FMExtentLayer
				|| layer instanceof FMGroundLayer;
	}

	/**
	 * Returns the stored list itself, so changes to it change the group. For an unknown group it
	 * returns a fresh empty list that is not stored.
	 */
	public ArrayList<FMLayer> getLayers(int groupId) {
		if (layerGroups.containsKey(groupId)) {
			return layerGroups.get(groupId);
		}

		return new ArrayList<FMLayer>();
	}

	public void clearAll() {
		for (ArrayList<FMLayer> layers : layerGroups.values()) {
			// Walks from the end because removeLayer takes items out of this same list. Protected
			// layers refused by removeLayer are still dropped when the lists and the map are
			// cleared below.
			for (int i = layers.size() - 1; i >= 0; i--) {
				removeLayer(layers.get(i));
			}
			layers.clear();
		}
		layerGroups.clear();
	}

	/**
	 * Works like addLayer(FMLayer) but inserts at index and skips a duplicate without logging.
	 * index must lie in 0..size of the group's list, which is 0 for a new group, as ArrayList.add
	 * requires.
	 */
	public void addLayer(int index, FMLayer layer) {
		int groupId = layer.groupId;
		if (layerGroups.containsKey(groupId)) {
			ArrayList<FMLayer> layers = layerGroups.get(groupId);
			for (FMLayer existLayer : layers) {
				// Duplicates are matched by native handle. A layer whose handle is still 0,
				// because it was never created or its creation is pending, never counts as a
				// duplicate.
				if (existLayer.handle == layer.handle && layer.handle != 0) {
					return;
				}
			}
			createNativeLayer(layer);
			layers.add(index, layer);
		} else {
			ArrayList<FMLayer> layers = new ArrayList<FMLayer>();
			createNativeLayer(layer);
			layers.add(index, layer);
			layerGroups.put(groupId, layers);
		}
	}

	/**
	 * Appends to the group's list. A layer whose nonzero handle is already in that group is logged
	 * and ignored.
	 */
	public void addLayer(FMLayer layer) {
		int groupId = layer.groupId;
		if (layerGroups.containsKey(groupId)) {
			ArrayList<FMLayer> layers = layerGroups.get(groupId);
			for (FMLayer existLayer : layers) {
				if (existLayer.handle == layer.handle && layer.handle != 0) {
					FMLog.e("map addLayer error", "add layer twice!!!");
					return;
				}
			}
			createNativeLayer(layer);
			layers.add(layer);

		} else {
			ArrayList<FMLayer> layers = new ArrayList<FMLayer>();
			createNativeLayer(layer);
			layers.add(layer);
			layerGroups.put(groupId, layers);
		}
	}

	/**
	 * Matches by handle only, so any layer in the group that still has handle 0 matches another
	 * handle-0 layer.
	 */
	public boolean containsLayer(FMLayer layer) {
		int groupId = layer.groupId;
		if (layerGroups.containsKey(groupId)) {
			ArrayList<FMLayer> fmLayers = layerGroups.get(groupId);
			for (FMLayer existLayer : fmLayers) {
				if (existLayer.handle == layer.handle) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns false when the layer's group is unknown or the layer is protected. Otherwise it
	 * empties the layer, removes it from its group list, queues the native delete and returns
	 * true, even if the layer was not in the list.
	 */
	public boolean removeLayer(FMLayer layer) {
		int groupId = layer.groupId;
		if (layerGroups.containsKey(groupId)) {

			if (isProtectedLayer(layer)) {
				return false;
			}

			layer.removeAll();
			layerGroups.get(groupId).remove(layer);

			deleteNativeLayer(layer);

			return true;
		}
		return false;
	}
}
