/*
 * Robolectric tests of PoiSearchAdpter shown in a RecyclerView that fills a plain activity.
 * showList attaches a fresh adapter before each test. rows() forces a measure and layout, so that
 * the rows exist as child views, and then reads their poi_name and poi_address text. The tests
 * check that setData replaces the list while addData appends to it, and that a row click reaches
 * the listener with that row's bean.
 */
package com.dordetra.adpter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordetra.R;
import com.dordetra.entity.PoiSearchResultsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PoiSearchAdpterTest {

    private final PoiSearchResultsBean first = new PoiSearchResultsBean("西湖", "杭州市西湖区");
    private final PoiSearchResultsBean second = new PoiSearchResultsBean("灵隐寺", "杭州市西湖区法云弄1号");
    private RecyclerView list;
    private PoiSearchAdpter adapter;

    @Before
    public void showList() {
        // A bare Activity is enough here, since the list is set as its whole content.
        Activity activity = Robolectric.setupActivity(Activity.class);
        adapter = new PoiSearchAdpter(activity);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
    }

    /** Lays the list out and reads each row's name and address. */
    private List<String> rows() {
        // RecyclerView creates child rows only during layout, so the list is measured exactly at
        // 480 by 800 and then laid out before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        // Only children that were laid out are read, so a row falling outside the 800 pixels would
        // be missing from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row becomes "name address"; for the first bean that is "西湖 杭州市西湖区".
            rows.add(((TextView) row.findViewById(R.id.poi_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.poi_address)).getText());
        }
        return rows;
    }

    @Test
    public void rowsShowEachBeanAndSetDataReplacesWhileAddDataAppends() {
        // After setData with the first bean and addData with the second, both rows show, in that
        // order.
        adapter.setData(List.of(first));
        adapter.addData(List.of(second));
        assertEquals(List.of("西湖 杭州市西湖区", "灵隐寺 杭州市西湖区法云弄1号"), rows());
        // A second setData drops the first bean rather than adding to it.
        adapter.setData(List.of(second));
        assertEquals(List.of("灵隐寺 杭州市西湖区法云弄1号"), rows());
    }

    @Test
    public void aClickGivesTheRowsBeanToTheListener() {
        adapter.setData(List.of(first, second));
        // Lays the rows out so that child 1 is the second bean's row.
        rows();
        // This click comes before any listener is set. The single entry asserted below shows that
        // it is not recorded later.
        list.getChildAt(1).performClick();
        List<PoiSearchResultsBean> clicked = new ArrayList<>();
        adapter.setPoiSearchListener(clicked::add);
        list.getChildAt(1).performClick();
        // Only the click made after setPoiSearchListener is recorded, and it carries the clicked
        // row's bean.
        assertEquals(List.of(second), clicked);
    }
}
