package com.welvodor.iamalarm.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.welvodor.iamalarm.Adapters.LogListViewAdapter;
import com.welvodor.iamalarm.Managers.AlarmLogDataBaseManager;
import com.welvodor.iamalarm.R;

import java.util.Calendar;

/**
 * The ring log of this month. Rows are stored with the zero-based Calendar month, so this month is
 * asked for the same way.
 */
public class LogActivity extends AppCompatActivity {

    ListView listView_Log;
    LogListViewAdapter logListViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        listView_Log = (ListView) findViewById(R.id.listView_Log);
        logListViewAdapter = new LogListViewAdapter(LogActivity.this);
        Calendar calendar = Calendar.getInstance();
        logListViewAdapter.setSource(new AlarmLogDataBaseManager(getApplicationContext(), null, null, -1)
                .getLogData(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)));
        listView_Log.setAdapter(logListViewAdapter);
    }
}
