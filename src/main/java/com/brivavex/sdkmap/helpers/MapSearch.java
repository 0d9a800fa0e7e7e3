/*
 * Keyword search over map groups. The search analyser returns matching records, each record's FID
 * string is looked up through the map's layer proxy, and the models are collected in result order.
 * searchAllGroups passes every group id of the map to searchGroups.
 */
package com.brivavex.sdkmap.helpers;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.analysis.search.FMSearchResult;
import com.norbetor.android.analysis.search.model.FMSearchModelByKeywordRequest;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.marker.FMModel;

import java.util.ArrayList;

public class MapSearch {
    public static ArrayList<FMModel> searchAllGroups(FMMap mFMMap, FMSearchAnalyser mSearchAnalyser,String keyword){
        int[] groups = mFMMap.getMapGroupIds();
        return searchGroups(mFMMap,groups, mSearchAnalyser, keyword);
    }
    public static ArrayList<FMModel> searchGroups(FMMap mFMMap,int[] groups,FMSearchAnalyser mSearchAnalyser,String keyword){
        ArrayList<FMModel> results = new ArrayList<>();
        ArrayList<FMSearchResult> searchResults
                = mSearchAnalyser.executeFMSearchRequest(
                new FMSearchModelByKeywordRequest(groups, keyword)
        );
        //从结果中获取模型
        for (FMSearchResult searchResult : searchResults) {
            //获取搜索结果模型的FID
            String modeFid = (String) searchResult.get("FID");
            //根据modelFid获取模型
            FMModel fmModel = mFMMap.getFMLayerProxy().queryFMModelByFid(modeFid);
            // Added without filtering, so the list holds one entry per search result, in the same
            // order.
            results.add(fmModel);
        }
        return results;
    }
}
