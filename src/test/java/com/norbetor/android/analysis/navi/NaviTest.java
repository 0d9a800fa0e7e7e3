package com.norbetor.android.analysis.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import com.drarodor.cloud2.AppTestRunner;
import com.norbetor.android.FMMapSDK;
import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.analysis.search.FMSearchResult;
import com.norbetor.android.analysis.search.model.FMSearchModelByKeywordRequest;
import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.map.geometry.FMMapCoord;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search a place and route to it on the stand-in engine's building; the route's descriptions. */
@RunWith(AppTestRunner.class)
public class NaviTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private String mapPath;

    @Before
    public void setUp() throws Exception {
        FMMapSDK.init(RuntimeEnvironment.getApplication(), dir.getRoot().getPath());
        mapPath = FMMapDataManager.getFMMapFilePath("100147");
        new File(mapPath).getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/maps/100147.fmap"), Paths.get(mapPath));
    }

    @Test
    public void searchFindsPlacesByNameOnEachFloor() throws Exception {
        FMSearchAnalyser search = FMSearchAnalyser.initById("100147");
        ArrayList<FMSearchResult> hits = search.executeFMSearchRequest(
                new FMSearchModelByKeywordRequest(new int[]{1, 2}, "洗手间"));

        assertEquals(2, hits.size());
        assertEquals(1, hits.get(0).get("groupId"));
        assertEquals(2, hits.get(1).get("groupId"));
        assertEquals("20007", hits.get(1).get("FID"));
        assertEquals("F2", search.getGroupName(2));
    }

    @Test
    public void routeToAnotherFloorIsSplitPerFloorAtTheStairs() throws Exception {
        FMNaviAnalyser navi = FMNaviAnalyser.initByPath(mapPath);
        int ret = navi.analyzeNavi(1, new FMMapCoord(80, 15), 2, new FMMapCoord(110, 50),
                FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST);

        assertEquals(FMNaviAnalyser.FMRouteCalcuResult.ROUTE_SUCCESS, ret);
        assertArrayEquals(new int[]{1, 2}, navi.getNaviGroupIds());
        List<FMNaviResult> legs = navi.getNaviResults();
        assertEquals(2, legs.size());
        assertEquals("100.0,30.0,0.0", last(legs.get(0).getPointList()).toString());
        assertEquals("100.0,30.0,0.0", legs.get(1).getPointList().get(0).toString());
        assertEquals("110.0,50.0,0.0", last(legs.get(1).getPointList()).toString());
        assertEquals(25.0, legs.get(0).getLength(), 1e-6);
        assertEquals(25.0 + Math.hypot(10, 20), navi.getSceneRouteLength(), 1e-6);
        assertEquals(Arrays.asList("向东北", "上行到达F2", "直行 23米 到达目的地"), navi.getNaviDescription());
    }

    @Test
    public void turnsAreToldLeftAndRightAndTheFirstStepByCompass() throws Exception {
        assertEquals(Arrays.asList("向北", "直行 10米 左转", "直行 10米 右转", "直行 10米 到达目的地"),
                describe(0, 0, 0, 10, 10, 10, 10, 20, 20, 20));
    }

    @Test
    public void nearlyStraightStepsMergeAndALastStepUnder3mJoinsThePreviousOne() throws Exception {
        assertEquals(Arrays.asList("向北", "直行 12米 到达目的地"),
                describe(0, 0, 0, 5, 0.2, 10, 10, 10, 10, 12));
    }

    private List<String> describe(double... xy) throws Exception {
        ArrayList<FMMapCoord> points = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) points.add(new FMMapCoord(xy[i], xy[i + 1]));
        ArrayList<FMNaviResult> results = new ArrayList<>();
        results.add(new FMNaviResult(1, 0, points));
        NaviDescriptionBuilder builder = new NaviDescriptionBuilder(FMSearchAnalyser.initByPath(mapPath));
        builder.analyze(results);
        List<String> texts = new ArrayList<>();
        for (NaviDescriptionItem item : builder.getDescriptionItems()) texts.add(item.getDescription());
        return texts;
    }

    private static FMMapCoord last(List<FMMapCoord> points) {
        return points.get(points.size() - 1);
    }
}
