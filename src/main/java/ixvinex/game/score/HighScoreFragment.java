/*
 * Shows one page of the online ranking in a ListView. Each instance is created for a pager
 * position and inflates its list in onCreateView. Once the activity exists, it requests that
 * page's ranking through Retrofit with device, country and registration details. The rows appear
 * only when a successful response with data arrives while the fragment is still attached.
 */
package ixvinex.game.score;

import acitivty.Interface.ILoadData;
import acitivty.model.Rank;
import acitivty.util.ServiceGenerator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.noname.quangcaoads.util.DeviceUtil;

import fruitcut4d.fruitslice.fruit.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ixvinex.game.utils.SharedPreferencesGlobalUtil;

public class HighScoreFragment extends Fragment {
    private int position;
    private ListView listView;
    private ScoreAdapter scoreAdapter;

    /**
     * position is also kept in the arguments, which the system gives back to a recreated fragment.
     */
    public static Fragment newInstance(int position) {
        HighScoreFragment highScoreFragment = new HighScoreFragment();
        highScoreFragment.position = position;
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        highScoreFragment.setArguments(arguments);
        return highScoreFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_high_score, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        // Read back from the arguments because the field set in newInstance is lost when the
        // system recreates the fragment.
        position = getArguments().getInt("position");
        String imei = DeviceUtil.getDeviceId(getContext());
        String country_code  = SharedPreferencesGlobalUtil.getValue(getContext(), "country");
        // An empty country falls back to VN and an empty registration time to the current Unix
        // time in seconds.
        if(TextUtils.isEmpty(country_code)){
            country_code = "VN";
        }
        String timeRegister = SharedPreferencesGlobalUtil.getValue(getContext(), "time_register");
        if(TextUtils.isEmpty(timeRegister)){
            timeRegister = String.valueOf(System.currentTimeMillis()/1000);
        }
        ILoadData api = ServiceGenerator.createService(ILoadData.class);
        // The request sends position + 1 as a string, so pager position 0 sends 1.
        Call<Rank> call = api.getRank("" + (position+1), imei, "49534", "4.9", country_code, timeRegister, "fruitcut4d.fruitslice.fruit");
        // Retrofit on Android delivers callbacks on the main thread, so the list can be updated
        // directly in onResponse.
        call.enqueue(new Callback<Rank>() {
            @Override
            public void onResponse(Call<Rank> call, Response<Rank> response) {
                if (response == null) {
                    Log.d("HighScoreFragment", "initData: onResponse");
                }
                else if (!response.isSuccessful()) {
                    Log.d("HighScoreFragment", "initData: response.isFailed");
                }
                else {
                    Log.d("HighScoreFragment", "initData: response.isSuccessful()");
                    // These guards drop the result if the screen has gone or the body or its data
                    // is missing, leaving the list empty.
                    if (getActivity() == null) {
                        return;
                    }
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    if (isDetached()) {
                        return;
                    }
                    if (response.body() == null) {
                        return;
                    }
                    if (response.body().getData() == null) {
                        return;
                    }
                    List<Rank.data> list = response.body().getData();
                    scoreAdapter = new ScoreAdapter(list, getActivity());
                    listView.setAdapter(scoreAdapter);
                }
            }

            @Override
            public void onFailure(Call<Rank> call, Throwable t) {

                // A failed request is only logged; the list stays empty and nothing is retried.
                Log.d("HighScoreFragment", "initData: onFailure");
            }
        });
    }
}
