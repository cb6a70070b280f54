/*
 * Builds the screen in code: a ListView with no adapter, and centred text set as its empty view.
 */
package com.pellerel.plane.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

/**
 * News list opened from the main menu's news button once the news flag is set. The game ships no
 * news source, so the list stays empty and says so; Back returns to the game.
 */
public class NewsListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("资讯");
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("暂无资讯");
        empty.setGravity(Gravity.CENTER);
        // With no adapter the list counts as empty, so the list is hidden and the text is shown.
        list.setEmptyView(empty);
        setContentView(list);
        // setEmptyView only toggles visibility, so the text must also be added to the layout to
        // appear.
        addContentView(empty, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
