/*
 * Loads notices from a remote service and shows each title with its body in an expandable list.
 * onCreate creates two empty lists, starts two asynchronous Retrofit requests, for the version and
 * for the contents, and then attaches the adapter over those lists. Retrofit delivers enqueue
 * callbacks on the main thread after onCreate returns, so the adapter exists before any response
 * arrives. The contents callback refills the shared lists and notifies the adapter. A failure of
 * either request shows a Snackbar whose retry action sends both requests again.
 */
package com.welvodor.iamalarm.Activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvodor.iamalarm.Adapters.CustomExpandableListViewAdapter;
import com.welvodor.iamalarm.R;
import com.welvodor.iamalarm.RetrofitRepo;
import com.welvodor.iamalarm.RetrofitService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NotificationActivity extends AppCompatActivity {
    Toolbar toolbar;
    ExpandableListView expandableListView;
    ImageView imageview_notice_close;
    CustomExpandableListViewAdapter customExpandableListViewAdapter;


    /**
     * groupList and childList are parallel lists: entry i of groupList is a notice title and entry
     * i of childList is its body. They are created once in initModel and afterwards only cleared
     * and refilled.
     */
    private ArrayList<String> groupList;
    private ArrayList<String> childList;

    private String userVersion = "";
    /**
     * Set by the version callback, either to the version the service returns or to a failure text.
     */
    private String latestVersion = "";

    private LinearLayout notiActivityLinearLayout;
    // The newest Snackbar: the Snackbar manager holds one waiting behind another only weakly.
    private Snackbar snackbar;

    /**
     * Retrofit's builder rejects a base URL that does not end in '/'.
     */
    public static String BASE_URL = "https://service.example/iam_alarm/notification/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        notiActivityLinearLayout = (LinearLayout) findViewById(R.id.noti_activity_linear_layout);
        initView();
        // initModel must run before settingAdapter. Calling putNotiDatas before the adapter exists
        // still works, because responses arrive only after onCreate finishes.
        initModel();
        putNotiDatas();
        settingAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void initView(){

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView_Notification);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        imageview_notice_close = (ImageView) findViewById(R.id.imageview_notice_close);
        imageview_notice_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initModel(){
        groupList = new ArrayList<>();
        childList = new ArrayList<>();
    }

    private void putNotiDatas(){

        // A new Retrofit instance and service are built on every call, including each retry from
        // the Snackbar.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitService retrofitService = retrofit.create(RetrofitService.class);

        Call<RetrofitRepo> call = retrofitService.getVersion();
        // The two requests run independently, so if both fail, networkFailed runs twice and a
        // second Snackbar is made.
        call.enqueue(new Callback<RetrofitRepo>() {
            @Override
            public void onResponse(Call<RetrofitRepo> call, Response<RetrofitRepo> response) {
                RetrofitRepo repo = response.body();
                // An error status comes without a body, and fails like a lost connection.
                if (repo == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                latestVersion = repo.getVersion();
            }

            @Override
            public void onFailure(Call<RetrofitRepo> call, Throwable t) {
                latestVersion = "version load failed";
                networkFailed();
            }
        });

        Call<RetrofitRepo> contentsCall = retrofitService.getContents();
        contentsCall.enqueue(new Callback<RetrofitRepo>() {
            @Override
            public void onResponse(Call<RetrofitRepo> call, Response<RetrofitRepo> response) {
                RetrofitRepo repo = response.body();
                if (repo == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A retry loads the notices again, so the ones shown before are dropped first.
                groupList.clear();
                childList.clear();
                // Concatenating with "" stores a null title or body as the text "null" instead of
                // a null entry. For example, contents [A, B, C] are added as C, B, A.
                int count = repo.getContents().size();
                // newest notices first
                for(int i = count-1; i >= 0; i--){
                    groupList.add("" + repo.getContents().get(i).getTitle());
                    childList.add("" + repo.getContents().get(i).getContent());
                }
                // Makes the list visible again if an earlier contents failure hid it.
                expandableListView.setVisibility(View.VISIBLE);
                customExpandableListViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<RetrofitRepo> call, Throwable t) {
                // The list is hidden only when the contents request fails. It is shown again when
                // contents arrive.
                expandableListView.setVisibility(View.INVISIBLE);
                networkFailed();
            }
        });

    }

    private void networkFailed(){
        // The retry action calls putNotiDatas, which resends both requests, not only the one that
        // failed.
        snackbar = Snackbar.make(notiActivityLinearLayout, R.string.network_failed, Snackbar.LENGTH_LONG)
                .setAction(R.string.network_failed_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        putNotiDatas();
                    }
                });
        snackbar.setActionTextColor(Color.RED);
        snackbar.show();
    }

    private void settingAdapter(){
        // The adapter gets this activity as its context and the two lists that the contents
        // callback fills.
        customExpandableListViewAdapter = new CustomExpandableListViewAdapter(NotificationActivity.this, groupList, childList);
        expandableListView.setAdapter(customExpandableListViewAdapter);
    }
}
