/*
 * Builds the whole installed-app screen in code and exposes the views a caller fills: icon, title,
 * subtitle, badge, the open and install buttons, and the two horizontal lists with the history
 * title. RelativeLayout rules place the header at the top, an 8dp space below it, the button bar
 * at the bottom, and the scroll view in between, bounded by BELOW the space and ABOVE the bar.
 * Both list sections start hidden. setRecommendVisible and setHistoryVisible each switch one
 * section together with the divider the two sections share, so whichever of them runs last decides
 * the divider.
 */
package com.ak.torch.plak.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import com.ak.torch.base.widgets.HorizontalListView;
import com.bytedance.bdtracker.DisplayUtil;
import com.bytedance.bdtracker.ImageUtil;

/**
 * Screen shown for an installed app: a white header with icon, title, subtitle and badge, an 8dp
 * gap, a scrolling area with recommend and history rows, and a button bar pinned to the bottom.
 * Every child gets an id from View.generateViewId() because the RelativeLayout rules below refer to siblings by
 * id.
 */
public class InstalledView extends RelativeLayout {

    public ImageView iconView;
    public TextView badgeView;
    public TextView openButton;
    public TextView installButton;
    public TextView titleView;
    public TextView subtitleView;
    /**
     * This is the grey 8dp strip between the recommend and history sections. Both visibility
     * setters write it, so it reflects only the most recent call.
     */
    private View divider;

    public TextView historyTitle;
    public HorizontalListView historyList;
    /**
     * Holds historyTitle and historyList, so showing or hiding this one layout moves both together
     * and frees their space when GONE.
     */
    private LinearLayout historyLayout;

    public HorizontalListView recommendList;
    /**
     * Holds the fixed recommend title and recommendList, so both appear or disappear as one block.
     */
    private LinearLayout recommendLayout;

    public InstalledView(@NonNull Context context) {
        // A null attribute set and zero default style mean the view is styled only by the calls in
        // this constructor.
        super(context, null, 0);

        // This grey is what shows through the 8dp space under the header, and it matches the
        // divider colour, so both gaps look the same.
        setBackgroundColor(0xFFF1F3F6);

        RelativeLayout headerView = new RelativeLayout(getContext());
        headerView.setId(View.generateViewId());
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, 0, 0, DisplayUtil.dpToPx(18.0F));
        headerView.setBackgroundColor(Color.WHITE);
        // The header gets no placement rule, so it sits at the top of this RelativeLayout at full
        // width.
        headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // app icon
        iconView = new ImageView(context);
        iconView.setId(View.generateViewId());
        LayoutParams iconParams = new LayoutParams(DisplayUtil.dpToPx(72.0F), DisplayUtil.dpToPx(72.0F));
        iconParams.setMargins(0, DisplayUtil.dpToPx(16.0F), 0, 0);
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headerView.addView(iconView, iconParams);

        //app title
        titleView = new TextView(context);
        titleView.setId(View.generateViewId());
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Title goes below the icon, subtitle below the title and badge below the subtitle. That
        // chain of BELOW rules stacks the header vertically, which is why each of these views
        // needs an id.
        titleParams.addRule(RelativeLayout.BELOW, iconView.getId());
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.setMargins(0, DisplayUtil.dpToPx(10.0F), 0, 0);
        // Full width with 24dp side padding and centre gravity keeps the text centred and clear of
        // the edges. Unlike the list titles, no ellipsize is set here.
        titleView.setPadding(DisplayUtil.dpToPx(24.0F), 0, DisplayUtil.dpToPx(24.0F), 0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setTextColor(0xFF252525);
        titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        headerView.addView(titleView, titleParams);

        // app subtitle
        subtitleView = new TextView(context);
        subtitleView.setId(View.generateViewId());
        LayoutParams subtitleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        subtitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        subtitleParams.addRule(RelativeLayout.BELOW, titleView.getId());
        subtitleParams.setMargins(0, DisplayUtil.dpToPx(14.0F), 0, 0);
        subtitleView.setPadding(DisplayUtil.dpToPx(24.0F), 0, DisplayUtil.dpToPx(24.0F), 0);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setSingleLine();
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subtitleView.setTextColor(0xFF9D9D9D);
        headerView.addView(subtitleView, subtitleParams);

        // app devbadge
        badgeView = new TextView(context);
        badgeView.setId(View.generateViewId());
        // Badge icon is decoded from the embedded string by ImageUtil.decodeBase64 and drawn to the left of the
        // badge text.
        Drawable bitmapDrawable = new BitmapDrawable(getResources(), ImageUtil.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAAEEfUpiAAAABGdBTUEAALGPC/xhBQAAB4tJREFUWAmdV2lwFEUUfj072U0MG0wgZDcVIiJgKQgeXIqWUGpFsbwLvFChFDVbihdRRIVNoiIVCjCYREUBf4AlwcJSQUQt8UAiiKIBlUMhIW5OEsy1x+zO+F739OzuLB7l1M5M93vf+97Rx/QCmNfi/o091GT08LW8ahiG6CkzDi3pqcp7ANq7O/HuEoip35VwAKH5tbj/narS0KYi6rBitOdSxDDGQCE7sq/2PCg4Lkf7DMUJwVgEEabb+Z1vjQUwfiQJ+WfkC3/Lsu9h6uzGlVVI4TPDQgWFasC6wkehvaHTYNfuLy3S9eg2B3PAB2MWc//X7hdv6hCcXxN2PiSi4yLBt2fKKs7HAX5jo9MIGvUASqD0tBnTTDvBML9zHSWVFCAzWFNFzt1Dma/ltV4MKpPzyweCuW/F5VX6Qv2ZvaEg9NMdCfG7Inc2DIVB0Nt/slnpQ+G0jDHAogYgGCq8c+DdEzvh++4jCA6CSsLa8FewZUwpHA4G4Nvug/BO6xcyRlBCkXB5fzgI0/Y+CW3hLlh2dBP0YZ9kW88rE2lO3PnwLgOMyaIsogaQlu7dM7GixSoUcVYaW13NPV0nsNKZ1EcjemEF4jDGlPIX3bcv4grSUYMMf+sIhGThpWESCDuCzkQxqHt58H0XMxqBpj/awgKcBLGbcMhDOdPhlc4tvI2RdasHjzbUM9OOPLtYGoSNqADwp/BcU1gMA9VMWN3+MRYIgxVXlhoMhwI4B0dJyYZzSnjztl9fgqChQdXwYihwDYbajq9hffvnAiZLgo5586ofFooYTIUKCmwdV87Bn3Xug6WNtbwta2NOFKpJjeSCS7597DhKCoQL+RS8srjCHepQ7FRU7w77MJLZhN0+jxYyDmJaWdbomTzMwWp+uLTGJ+npbUWQKKQ1ruv6ApSNxzuALj9lGewxP5sZScRRO4lg4Z9vlxmgP2flaoVgmfV53dmD5rHp5rAnEJR0vnXcYKIGYmcipckv3ZipOMAxdmnOLFy9JsEjHWt24XKdLD1LfzY7SUc1hBGD89MpEtXXttajRcO4UOJTlSM4i6yeoLIIce/6tbXxBEIGqJrWRxXn8HhG9r5Qj3B64FikDaKgkyCTloEa0bSsFLhVvLimMC0Xnsq9BXRDhzmNlZzx94bAClWLRTHiOJA0VqgcBpCflg1l3jv4rnbX0eWmFFNm7Eo1ggSo4cLaUU9DQ7gN5je8KUAYyWA1C5YNvZf3bz2ylL/jDhWvokU1oCjo/uzkPjjDNQTKCmYBEZ9mpEHNmWLi3fhLOco0fmtRxOMdjWl71QgSyB1nedNmSGdOmDLwXFhccDtc6B7BPSbu9SI08WTM8ZJj+P2X5sUMfQIVJ6bHYMfJn2B0ZiFc5B7JUUX7noUoymO6DrqO8xTfhKP+x+PK71K2X/Cij6eBkUQxbLqfOLQaDvQ2wBV7F0A4GrFS1DAFfmP4sViMr3de8Km7SzwRPdocDy95VFKGhUHTN5NWDCW8HDFcxiUe0IImiRTbiHC4cX3U7Z6y6mLpTCJlH87/srgax7WYCxLs+QbqYmfvmVjdYoGxkUKQqKS2v3ejJ8r0Rbjx3onjnyVMBDNNH5q01kowjVHUjZr1KlPK/ANmJjm0858yAHKKp4jNuMYmE0AmYjf+r33Mvi7D4bzpVMEkBVDSu9YTDbM9YOhib5beLZRNYC+BLIdcyyl6pUl1GRMqBsyxqmJRz2tdXaaD8VxiVpS5dEly2baMEsHY/q94BVh5Zd5c/nnnXA8211RjuYtpW6NVGd/ekj1IHb1Pddnt7fgkPWM1r+f7fGxu46oi3B+3EeE/GnCP9hrYc46HdaYzD+bn3gR0Kq0PHoPKjg9Bx5ksgyCkw2BXq8GYhl+//znN7P4xvgJ1ECz0zgS3I4NHo2NVd/b+AiHcUexjiAkvUHEbok+vuGwJ3nD6JLjMPQb8TeuhRw+mVIivP3PiDVEHgr/gTshR3ZIN1rR/Atv//N5Kz0ZPJR9PH5QAFoafjRIBc4cUwdXZIrY3hs+DI6FmKD2+Afp164uOxAbkONxQXjgLvM4cy/GG9h2wCc+5Zmz8TUr7okBFgF2331+FpUk6rVhMWOInCm6GyweeZ4nq+46Bv3E9OJkKS4bNhmHpeZZuc8cuWNO63er/WwBMgWo244Df2RuLtePkwG+z+KdCb3GJmuA5BBYNuwMmZZ1tkSc2tnV+Byub3kNRYg2xa0s5cZJju3uAw5FLFjD9gN8TDgePIJ4fzUlGl32OpStpsOSsOTDOPZzrv+iqh+ePbRBnDG6AFjJt6tvikYQo7nO5MkZsHe2P/0e45nClq6erYQcq8YAlr+QQ6KRG1clU0kHDQ7gGsXiUaCKXGL3pknh5wiNb3ITqMrPPmPrRyHl8MvEKcLT5mFT3yFgUbkFsQQohZidlBJdt6TCRJ6WN32AlzTF91/gV/Egp9SkBSMU1hx92tbUazyD54+jW/NcUr6rE/fOb9eFYLx+Sx174aOSq+PJJMPrbABIwvEmT9dCJlmmGblyPBT6XMSMfK50vCq3jUoYA/oX7GR2+P2qQ5/Pa0f6Uo7ydk/p/ATd2k20ZaCfKAAAAAElFTkSuQmCC"));
        // With intrinsic bounds the drawable keeps the bitmap's own size instead of being scaled
        // to the text height.
        badgeView.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable, null, null, null);
        badgeView.setCompoundDrawablePadding(DisplayUtil.dpToPx(8.0F));
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        badgeParams.addRule(RelativeLayout.BELOW, subtitleView.getId());
        badgeParams.setMargins(0, DisplayUtil.dpToPx(14.0F), 0, 0);
        badgeView.setPadding(DisplayUtil.dpToPx(24.0F), 0, DisplayUtil.dpToPx(24.0F), 0);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setSingleLine();
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        badgeView.setTextColor(0xFF2A2A2A);
        headerView.addView(badgeView, badgeParams);

        // addView(View) keeps the LayoutParams already set on headerView, so the MATCH_PARENT
        // width and WRAP_CONTENT height apply.
        addView(headerView);

        // space
        Space spaceView = new Space(getContext());
        spaceView.setId(View.generateViewId());
        // The space only reserves 8dp. The scroll view is placed BELOW this space's id, which
        // opens the grey gap between the header and the white scroll area.
        LayoutParams spaceParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(8.0F));
        spaceParams.addRule(RelativeLayout.BELOW, headerView.getId());
        spaceView.setLayoutParams(spaceParams);
        addView(spaceView);

        // LinearLayout defaults to horizontal orientation, so the two buttons sit side by side in
        // this bar.
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setId(View.generateViewId());
        buttonLayout.setBackgroundColor(Color.WHITE);
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        buttonLayout.setPadding(DisplayUtil.dpToPx(16.0F), 0, DisplayUtil.dpToPx(16.0F), 0);
        LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(50.0F));
        // The bar is anchored to the bottom edge. The scroll view later uses ABOVE with this id,
        // so the scroll area never overlaps the buttons.
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // init install button
        installButton = new TextView(getContext());
        installButton.setGravity(Gravity.CENTER);
        installButton.setSingleLine();
        installButton.setTextColor(Color.WHITE);
        installButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        GradientDrawable installDrawable = new GradientDrawable();
        installDrawable.setCornerRadius(DisplayUtil.dpToPx(10.0F));
        installDrawable.setColor(0xFF39A3F4);
        installButton.setBackgroundDrawable(installDrawable);
        // Width 0 with weight 1 on both buttons splits the leftover width equally. For example, a
        // 360dp row minus 32dp padding leaves 328dp; after the two 8dp inner margins, 312dp
        // remain, so each button is 156dp wide with a 16dp gap between them.
        LinearLayout.LayoutParams installButtonParams = new LinearLayout.LayoutParams(0, DisplayUtil.dpToPx(36.0F), 1);
        installButtonParams.leftMargin = DisplayUtil.dpToPx(8.0F);
        installButton.setLayoutParams(installButtonParams);
        // init open button
        openButton = new TextView(getContext());
        openButton.setGravity(Gravity.CENTER);
        openButton.setSingleLine();
        openButton.setTextColor(0xFF39A3F4);
        openButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        GradientDrawable openDrawable = new GradientDrawable();
        openDrawable.setCornerRadius(DisplayUtil.dpToPx(10.0F));
        // The stroke width of 2 is raw pixels, not dp, so the outline gets thinner relative to the
        // button on denser screens.
        openDrawable.setStroke(2, 0xFF39A3F4);
        openButton.setBackgroundDrawable(openDrawable);
        LinearLayout.LayoutParams openButtonParams = new LinearLayout.LayoutParams(0, DisplayUtil.dpToPx(36.0F), 1);
        openButtonParams.rightMargin = DisplayUtil.dpToPx(8.0F);
        openButton.setLayoutParams(openButtonParams);

        // Open is added first, so it sits on the left and install on the right. Open's right
        // margin and install's left margin together make the gap between them.
        buttonLayout.addView(openButton);
        buttonLayout.addView(installButton);

        // buttonLayout has no LayoutParams of its own, so the bottom rule takes effect only
        // because the params are passed here.
        this.addView(buttonLayout, buttonLayoutParams);

        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setId(View.generateViewId());
        scrollView.setBackgroundColor(Color.WHITE);
        // A MATCH_PARENT height is then limited by the BELOW and ABOVE rules, so the scroll view
        // fills only the band between the 8dp space and the button bar.
        LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollParams.addRule(RelativeLayout.BELOW, spaceView.getId());
        scrollParams.addRule(RelativeLayout.ABOVE, buttonLayout.getId());

        LinearLayout scrollContentLayout = new LinearLayout(context);
        scrollContentLayout.setId(View.generateViewId());
        scrollContentLayout.setOrientation(LinearLayout.VERTICAL);
        // A WRAP_CONTENT height lets the content grow taller than the viewport, which is what
        // gives the ScrollView something to scroll.
        scrollContentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // init recommend list
        recommendLayout = new LinearLayout(getContext());
        recommendLayout.setId(View.generateViewId());
        recommendLayout.setOrientation(LinearLayout.VERTICAL);
        recommendLayout.setBackgroundColor(Color.WHITE);
        // Starts GONE, so the section takes no space until setRecommendVisible(true) is called.
        recommendLayout.setVisibility(GONE);
        recommendLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView recommendTitle = new TextView(getContext());
        // This title has fixed text. historyTitle gets none here and is public, so the caller
        // supplies its text.
        recommendTitle.setText("今日推荐");
        recommendTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        recommendTitle.setId(View.generateViewId());
        recommendTitle.setTextColor(0xff2a2a2a);
        recommendTitle.setSingleLine();
        recommendTitle.setEllipsize(TextUtils.TruncateAt.END);
        recommendTitle.setPadding(DisplayUtil.dpToPx(14.0F), DisplayUtil.dpToPx(18.0F), 0, 0);
        recommendTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        recommendList = new HorizontalListView(getContext());
        recommendList.setId(View.generateViewId());
        recommendList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Only the recommend list gets 8dp left and bottom padding; historyList below keeps none.
        recommendList.setPadding(DisplayUtil.dpToPx(8.0F), 0, 0, DisplayUtil.dpToPx(8.0F));

        recommendLayout.addView(recommendTitle);
        recommendLayout.addView(recommendList);

        // init history list
        historyTitle = new TextView(getContext());
        historyTitle.setId(View.generateViewId());
        historyTitle.setTextColor(0xff2a2a2a);
        historyTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        historyTitle.setSingleLine();
        historyTitle.setEllipsize(TextUtils.TruncateAt.END);
        historyTitle.setPadding(DisplayUtil.dpToPx(14.0F), DisplayUtil.dpToPx(18.0F), 0, 0);
        historyTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        historyList = new HorizontalListView(getContext());
        historyList.setId(View.generateViewId());
        historyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        historyLayout = new LinearLayout(getContext());
        historyLayout.setId(View.generateViewId());
        historyLayout.setOrientation(LinearLayout.VERTICAL);
        historyLayout.setBackgroundColor(Color.WHITE);
        // Also starts GONE, so with both sections and the divider hidden the scroll area shows
        // only its white background.
        historyLayout.setVisibility(GONE);
        historyLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        historyLayout.addView(historyTitle);
        historyLayout.addView(historyList);

        divider = new View(getContext());
        divider.setId(View.generateViewId());
        // The divider uses the screen's grey background colour, so it reads as the same kind of
        // gap as the space under the header.
        divider.setBackgroundColor(0xFFF1F3F6);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(8.0F));
        divider.setLayoutParams(dividerParams);

        // The fixed order is recommend, then divider, then history. Hiding either section
        // collapses its space without leaving a blank.
        scrollContentLayout.addView(recommendLayout);
        scrollContentLayout.addView(divider);
        scrollContentLayout.addView(historyLayout);

        scrollView.addView(scrollContentLayout);

        addView(scrollView, scrollParams);
    }

    /**
     * Sets the recommend section and the shared divider to the same state. For example,
     * setRecommendVisible(true) followed by setHistoryVisible(false) leaves recommend shown but
     * the divider hidden; in the reverse order the divider stays visible.
     */
    public final void setRecommendVisible(boolean visible) {
        recommendLayout.setVisibility(visible ? VISIBLE : GONE);
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Mirrors setRecommendVisible for the history block. The divider follows only this call's
     * argument, regardless of whether the recommend section is showing.
     */
    public final void setHistoryVisible(boolean visible) {
        historyLayout.setVisibility(visible ? VISIBLE : GONE);
        divider.setVisibility(visible ? VISIBLE : GONE);
    }
}
