package com.rentalio.bookreader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The reader's first-run help: the help text of each button handed over in the "coll" extra (key 0 the tool bar,
 * key 1 the page buttons); a tap closes it and marks the help as seen.
 */
public class KitabooHelpScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        StringBuilder sb = new StringBuilder();
        HashMap<Integer, ArrayList<HelpVo>> coll = (HashMap<Integer, ArrayList<HelpVo>>) getIntent().getSerializableExtra("coll");
        if (coll != null) {
            for (ArrayList<HelpVo> entries : coll.values()) {
                for (HelpVo vo : entries) {
                    sb.append(vo.getIconText()).append("  ").append(getString(vo.getStringRes())).append('\n');
                }
            }
        }
        text.setText(sb);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBController.getInstance(KitabooHelpScreenActivity.this).getManager().setBookPlayerHelpScreenSeen(UserController.getInstance(KitabooHelpScreenActivity.this).getUserVO().getUserID());
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(text);
    }
}
