/*
 * Queries every NotificationLevel row and shows it through a LevelAdapter, or shows the empty text
 * if there are none; the fragment registers itself as the adapter's LevelCallback. The query runs
 * again in onCreateView, on every onResume and when a delete empties the list. Each run replaces
 * levels and, when there are rows, builds a new adapter. The add button opens
 * LevelDefinitionActivity with no id, while a row tap passes the level's id. A tutorial that
 * highlights the add button runs only while the "showcase" preference is still false.
 */
package com.galteto.app.battery.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.galteto.app.battery.LevelCallback;
import com.galteto.app.battery.LevelDefinitionActivity;
import com.galteto.app.battery.R;
import com.galteto.app.battery.adapters.LevelAdapter;
import com.galteto.app.battery.model.NotificationLevel;
import com.galteto.app.battery.model.Recipient;
import com.galteto.app.battery.preferences2.PreferenceHelper;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;

import java.util.List;

/**
 * Shows the saved levels; tapping a row opens that level for editing, and its close control deletes
 * the level together with its recipients.
 */
public class LevelsListFragment extends Fragment implements LevelCallback {

    @BindView(R.id.add_definition_button)
    ImageView addDefinitionButton;

    @BindView(R.id.listViewLevels)
    ListView listViewLevels;

    @BindView(R.id.empty)
    TextView emptyText;

    /**
     * The same list backs levelAdapter, so the positions passed to onLevelChanged and onItemClick
     * index into it.
     */
    private List<NotificationLevel> levels;
    private LevelAdapter levelAdapter;

    /**
     * Static so it can be called with any activity, but that activity's layout must contain
     * add_definition_button, since that id is the highlight target.
     */
    public static void showcaseAddButton(Activity activity, SimpleShowcaseEventListener listener) {

        RelativeLayout.LayoutParams bottomMargin = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomMargin.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomMargin.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // setMargins takes raw pixels, not dp, so the 30 is not scaled by screen density.
        bottomMargin.setMargins(30, 30, 30, 30);


        new ShowcaseView.Builder(activity)
                .setTarget(new b.a.a.a.b.b_2(R.id.add_definition_button, activity))
                .setContentTitle(R.string.showcase_title)
                .setContentText(R.string.showcase_text)
                .setShowcaseEventListener(listener)
                .build()
                .setButtonPosition(bottomMargin);
    }



    /**
     * The level is reloaded by its id, and its recipients are deleted before the level itself,
     * matching on the level column that stores the level's id. The level is then removed from the
     * adapter, and if levels is empty afterwards, loadLevels runs again to switch to the empty
     * text.
     */
    private void deleteLevel(int position) {
        long levelId = levels.get(position).getId();

        NotificationLevel l = Model.load(NotificationLevel.class, levelId);

        new Delete().from(Recipient.class).where("level = ?", levelId).execute();
        l.delete();

        levelAdapter.remove(l);

        if(isEmpty()){
            loadLevels();
        }
    }

    @Override
    public void onLevelChanged(int position) {
        deleteLevel(position);
    }

    private LinearLayout createFooterView() {
        LinearLayout footerLayout = new LinearLayout(getActivity());
        footerLayout.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, dpToPx(20)));
        return footerLayout;
    }

    /**
     * When there are no levels, the old adapter stays attached but hidden; the click listener is
     * registered again on each non-empty load.
     */
    private void loadLevels() {
        levels = new Select().from(NotificationLevel.class).execute();

        if(isEmpty()) {
            listViewLevels.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            listViewLevels.setVisibility(View.VISIBLE);

            levelAdapter = new LevelAdapter(getActivity(), levels);

            levelAdapter.setListener(this);
            listViewLevels.setAdapter(levelAdapter);
            listViewLevels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A tap on a row opens its level for editing.
                    Intent intent = new Intent(getActivity(), LevelDefinitionActivity.class);
                    // The receiving activity reads the id under the key "Level_id"; the key has to
                    // match exactly.
                    intent.putExtra("Level_id", levels.get(i).getId());
                    startActivity(intent);
                }
            });
        }
    }

    private void setupAddButton() {
        addDefinitionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(getActivity(), LevelDefinitionActivity.class);
                startActivity(myIntent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_levels_list, container, false);
        ButterKnife.bind(this, view);
        // The footer adds 20dp of space below the last row; it is added once and is not selectable.
        listViewLevels.addFooterView(createFooterView(), null, false);

        // The flag defaults to false, so the tutorial shows on the first onCreateView and not
        // again once showShowcase has stored true.
        boolean isShowcased = PreferenceHelper.getBooleanPreference(getActivity(), "showcase", false);

        if(!isShowcased){
            showShowcase();
        }

        loadLevels();
        setupAddButton();

        return view;
    }

    /**
     * Reads levels, so it can only be called after loadLevels has assigned it.
     */
    public boolean isEmpty() {
        return this.levels.size() == 0;
    }

    public void showShowcase() {
        // The flag is stored before the tutorial appears, so it counts as shown even if it is
        // dismissed at once or interrupted.
        PreferenceHelper.setBooleanPreference(getActivity(), "showcase", true);

        // An empty listener subclass, so none of the tutorial's events do anything here.
        showcaseAddButton(getActivity(), new SimpleShowcaseEventListener() {
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs the query again so levels added or edited in LevelDefinitionActivity show up on
        // return; on first display this follows the load already done in onCreateView.
        loadLevels();
    }

    /**
     * Same rounding as LevelAdapter.dpToPx, but it reads the density through getActivity, so the
     * fragment must be attached.
     */
    public int dpToPx(int dp) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
