/*
 * Shows the user's personal card: avatar, name, description and a 480 by 480 QR code of the user
 * id, all drawn first from the cached CurrentUser info. After that first draw, if the user is
 * logged in, it fetches user info over the network. On success it overwrites only the description
 * text and keeps the result in userCompleteInfo. With no cached user, the default avatar shows,
 * the name and description keep their layout text, and the QR code encodes "1".
 */
package hk.taldazo.zheducation.module.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.net.api.MyApiService;
import hk.taldazo.zheducation.net.dot.my.UserCompleteInfoBean;
import hk.taldazo.zheducation.utils.QRCodeUtil;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

public class CardActivity extends BaseAppCompatActivity {

    CircleImageView imgHeadPortraitCamera;
    ImageView mImageView;
    TextView tvName,tvIntroduce;

    UserCompleteInfoBean userCompleteInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card,"个人名片");

        imgHeadPortraitCamera = findViewById(R.id.img_head_portrait_camera);
        // With no cached user, or with an empty logo URL, the bundled default avatar loads. A logo
        // URL that fails to load falls back to the same drawable via error().
        if (CurrentUser.getUserInfo() != null) {
            String imageUrl = CurrentUser.getUserInfo().getLogo();

            if (!StringUtil.isEmpty(imageUrl)) {
                Glide.with(this)
                        .load(imageUrl)
                        .error(R.mipmap.default_head_portrait)
                        .into(imgHeadPortraitCamera);
            } else {
                Glide.with(this)
                        .load(R.mipmap.default_head_portrait)
                        .error(R.mipmap.default_head_portrait)
                        .into(imgHeadPortraitCamera);
            }
        } else {

            Glide.with(this)
                    .load(R.mipmap.default_head_portrait)
                    .error(R.mipmap.default_head_portrait)
                    .into(imgHeadPortraitCamera);
        }


        tvName = findViewById(R.id.tv_name);
        tvIntroduce = findViewById(R.id.tv_introduce);
        // The name and description are filled only when a cached user exists; otherwise the
        // layout's own text stays.
        if (CurrentUser.getUserInfo() != null) {
            tvName.setText(CurrentUser.getUserInfo().getName());
            tvIntroduce.setText(CurrentUser.getUserInfo().getDescription());
        }
        mImageView = findViewById(R.id.iv);


        // The id becomes a string through concatenation with an empty string. The bitmap is built
        // right here in onCreate, before the network request starts.
        Bitmap qrCode = QRCodeUtil.createQRCodeBitmap(CurrentUser.getUserInfo()!=null?CurrentUser.getUserInfo().getUserId()+"":"1", 480, 480);
        mImageView.setImageBitmap(qrCode);


        // Runs after all views are looked up, because the success handler writes into tvIntroduce.
        getUserInfo();

    }

    private void getUserInfo() {
        // Skips the request when not logged in, which leaves the cached values on screen.
        if (!CurrentUser.checkLogin()) {
            return;
        }

        // getUserInfo is called with null. The response then passes through RxSchedulers.compose
        // before the BaseObserver, built with this activity, delivers it to onHandleSuccess.
        RetrofitFactoryUtill.getInstance(MyApiService.class)
                .getUserInfo(null)
                .compose(RxSchedulers.<UserCompleteInfoBean>compose())
                .subscribe(new BaseObserver<UserCompleteInfoBean>(this) {
                    @Override
                    protected void onHandleSuccess(UserCompleteInfoBean userCompleteInfo) {
                        CardActivity.this.userCompleteInfo = userCompleteInfo;
                        // Only the description is refreshed. The name, avatar and QR code keep
                        // their cached values even if the fetched ones differ.
                        if (CardActivity.this.userCompleteInfo!=null){
                            tvIntroduce.setText(CardActivity.this.userCompleteInfo.getDescription());
                        }
                    }
                });
    }
}
