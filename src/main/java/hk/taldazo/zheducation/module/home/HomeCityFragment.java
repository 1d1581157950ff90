/*
 * Shows the city tab: a label with the current city and a child VideoRecyclerFragment listing
 * videos for that city. The city comes from CurrentUser's cached location city, from the city
 * service when no city is cached, or from CityPickerActivity when the user picks one. Each of
 * these paths ends in fillFragment, which updates the labels and swaps in a new video list.
 */
package hk.taldazo.zheducation.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseFragment;
import hk.taldazo.zheducation.module.smallvideo.VideoRecyclerFragment;
import hk.taldazo.zheducation.net.api.CityApiService;
import hk.taldazo.zheducation.net.dot.city.LocationCityBean;
import hk.taldazo.zheducation.net.dot.common.CityBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

public class HomeCityFragment extends BaseFragment implements View.OnClickListener {

    View rootView;
    VideoRecyclerFragment videoGridFragment;
    TextView tvCityName;
    TextView tvAutoLocation;
    private String mContentText;

    public static HomeCityFragment newInstance() {
        return new HomeCityFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_city, container, false);
        tvCityName = rootView.findViewById(R.id.tv_city_name);
        tvAutoLocation = rootView.findViewById(R.id.tv_auto_location);
        rootView.findViewById(R.id.tv_select_city).setOnClickListener(this);
        // The city cached by HomeActivity's location lookup is used if present; otherwise the
        // service is asked with the stored coordinates.
        if (CurrentUser.getLocationCity() == null) {
            getLocationCity();
        } else {
            fillFragment(CurrentUser.getLocationCity().getCityId(), CurrentUser.getLocationCity().getCityName(), true);
        }
        rootView.findViewById(R.id.iv_home_search).setOnClickListener(this);
        return rootView;
    }


    /**
     * isLocationCity only selects the label text. Each call builds a new VideoRecyclerFragment for
     * cityId, a child of this tab, and replaces the previous one.
     */
    private void fillFragment(String cityId, String cityName, boolean isLocationCity) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (isLocationCity) {
            tvAutoLocation.setText("自动定位:");
        } else {
            tvAutoLocation.setText("当前城市:");
        }
        tvCityName.setText(cityName);
        videoGridFragment = VideoRecyclerFragment.newCityInstance(cityId);
        fragmentTransaction.replace(R.id.fl_videos_frame, videoGridFragment);
        // State loss is allowed because this can run from a network answer after the activity has
        // saved its state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void getLocationCity() {
        // Checked again inside the method, so a cache filled in the meantime skips the request.
        if (CurrentUser.getLocationCity() == null) {
            RetrofitFactoryUtill.getInstance(CityApiService.class)
                .getLocationCity(CurrentUser.getLongitude(), CurrentUser.getLatitude())
                .compose(RxSchedulers.<LocationCityBean>compose())
                .subscribe(new BaseObserver<LocationCityBean>(getContext()) {

                    @Override
                    protected void onHandleSuccess(LocationCityBean locationCityBean) {
                        if (locationCityBean != null) {
                            CurrentUser.setLocationCity(locationCityBean);
                            // A tab left before the answer fills from the cache when shown again.
                            if (isAdded()) {
                                fillFragment(CurrentUser.getLocationCity().getCityId(), CurrentUser.getLocationCity().getCityName(), true);
                            }
                        }
                    }
                });
        }
    }


    @Override
    public void onClick(View v) {
        // The picker gets the city name now shown and is started with request code 1002, which
        // onActivityResult handles.
        if (v.getId() == R.id.tv_select_city) {
            Intent intent = new Intent(getContext(), CityPickerActivity.class);
            intent.putExtra("currentCity", tvCityName.getText().toString());
            startActivityForResult(intent, 1002);
        } else if (v.getId() == R.id.iv_home_search) {
            Intent intent = new Intent(getContext(), HomeSearchActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1002 with result code 200 is taken. A picked city is passed as not located,
        // so the label switches to the other text, and a null city changes nothing. Every other
        // result goes to the superclass.
        if (requestCode == 1002 && resultCode == 200) {
            CityBean cityBean = (CityBean) data.getSerializableExtra("city");
            if (cityBean != null) {
                fillFragment(cityBean.getId(), cityBean.getCityName(), false);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
