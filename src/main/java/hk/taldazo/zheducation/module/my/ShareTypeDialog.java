/*
 * Lets the user choose where a share goes: the whole network, one school or one class, plus a
 * second-level category for user types 1 and 2. The caller must use one of the show overloads so
 * the listener and profile are in place before the view is built. onViewCreated binds the views,
 * adapts labels to the user type and starts on the whole-network choice through select. The school
 * and class pickers call select and then set the audience id and name, and save turns the checked
 * radio button into a code and hands everything to the listener.
 */
package hk.taldazo.zheducation.module.my;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.anr.uiassistant.basic.OnClickCallBack;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.net.dot.my.UserCompleteInfoBean;
import hk.taldazo.zheducation.net.dot.myclass.ClassBean;
import hk.taldazo.zheducation.net.dot.school.SchoolBean;

public class ShareTypeDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set only by the show overloads; save skips the callback when it is null but still dismisses.
     */
    ShareTypeSelectListen shareTypeSelectListen;
    View ll_open;
    TextView tv_open_lable, tv_school_lable, tv_class_lable, tv_school_name, tv_class_name, tv_class_sp;
    View ll_select_school, ll_select_class;
    ImageView iv_school_sgin;
    RadioGroup rl_econd_level;
    RadioButton rb1, rb2, rb3;
    /**
     * shareType is "1", "2" or "3" for network, school or class; optionId and optionName are the
     * chosen audience passed to confirm.
     */
    String shareType, optionName, optionId;
    UserCompleteInfoBean userCompleteInfoBean;
    /**
     * Stays 0 unless save maps a checked radio button for a type 1 or type 2 user.
     */
    int shareReclassify = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share_type, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes the window background transparent so only the inflated layout shows.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        ll_open = view.findViewById(R.id.ll_open);
        tv_open_lable = view.findViewById(R.id.tv_open_lable);
        ll_select_school = view.findViewById(R.id.ll_select_school);
        tv_school_lable = view.findViewById(R.id.tv_school_lable);
        tv_school_name = view.findViewById(R.id.tv_school_name);
        iv_school_sgin = view.findViewById(R.id.iv_school_sgin);
        ll_select_class = view.findViewById(R.id.ll_select_class);
        tv_class_lable = view.findViewById(R.id.tv_class_lable);
        tv_class_name = view.findViewById(R.id.tv_class_name);
        tv_class_sp = view.findViewById(R.id.tv_class_sp);
        rl_econd_level = view.findViewById(R.id.rl_econd_level);
        rb1 = view.findViewById(R.id.rb1);
        rb2 = view.findViewById(R.id.rb2);
        rb3 = view.findViewById(R.id.rb3);
        // Without a login no listener is attached, so no row or button in the dialog reacts to
        // taps.
        if (CurrentUser.checkLogin()) {
            view.findViewById(R.id.ll_open).setOnClickListener(this);
            view.findViewById(R.id.ll_select_school).setOnClickListener(this);
            view.findViewById(R.id.ll_select_class).setOnClickListener(this);
            view.findViewById(R.id.tv_save).setOnClickListener(this);
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            // Type 1 loses the class row and gets its own category labels, type 2 gets different
            // labels, and type 3 loses the category group.
            if (CurrentUser.getUserInfo().getType() != null) {
                if (CurrentUser.getUserInfo().getType() == 1) {
                    ll_select_class.setVisibility(View.GONE);
                    tv_class_sp.setVisibility(View.GONE);
                    rb1.setText("新闻");
                    rb2.setText("通知");
                    rb3.setText("风采");
                } else if (CurrentUser.getUserInfo().getType() == 2) {
                    rb1.setText("通知");
                    rb2.setText("作业");
                    rb3.setText("讲解");
                } else if (CurrentUser.getUserInfo().getType() == 3) {
                    rl_econd_level.setVisibility(View.GONE);
                }
            }

        }
        // Runs even without a login, so shareType always starts as "1".
        select(0);
    }

    /**
     * Resets every label to gray, hides the school mark and category group, and puts placeholder
     * names back before highlighting one row. A class name chosen earlier therefore reverts to
     * "选择班级" when the user moves to another row. Position 0 fills in optionName but leaves
     * optionId as it was. Positions 1 and 2 fill in neither, so callers set both after calling
     * this.
     */
    public void select(int position) {
        tv_open_lable.setTextColor(getResources().getColor(R.color.gray));
        tv_school_lable.setTextColor(getResources().getColor(R.color.gray));
        tv_class_lable.setTextColor(getResources().getColor(R.color.gray));
        tv_school_name.setTextColor(getResources().getColor(R.color.gray));
        tv_class_name.setTextColor(getResources().getColor(R.color.gray));
        iv_school_sgin.setVisibility(View.GONE);
        rl_econd_level.setVisibility(View.GONE);
        tv_class_name.setText("选择班级");
        tv_school_name.setText("选择学校");
        // userType() gives 0 when there is no user, so nobody else gets the profile's school name
        // here.
        if (userType() == 1 && userCompleteInfoBean != null) {
            tv_school_name.setText(userCompleteInfoBean.getSchoolName());
        }
        if (position == 0) {
            shareType = "1";
            optionName = "全网";
            tv_open_lable.setTextColor(getResources().getColor(R.color.black));
        } else if (position == 1) {
            shareType = "2";
            tv_school_lable.setTextColor(getResources().getColor(R.color.black));
            tv_school_name.setTextColor(getResources().getColor(R.color.black));
            iv_school_sgin.setVisibility(View.VISIBLE);
            // The category group shows only for type 1 on the school row and for type 2 on the
            // class row.
            if (userType() == 1) {
                rl_econd_level.setVisibility(View.VISIBLE);
            }
        } else if (position == 2) {
            shareType = "3";
            tv_class_lable.setTextColor(getResources().getColor(R.color.black));
            tv_class_name.setTextColor(getResources().getColor(R.color.black));
            if (userType() == 2) {
                rl_econd_level.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The logged-in user's type, or 0 when nobody is logged in or the type is unknown.
     */
    private static int userType() {
        return CurrentUser.getUserInfo() != null && CurrentUser.getUserInfo().getType() != null ? CurrentUser.getUserInfo().getType() : 0;
    }

    /**
     * The listener and profile live only in fields and are not written to a bundle.
     */
    public void show(FragmentManager manager, String tag, ShareTypeSelectListen shareTypeSelectListen, UserCompleteInfoBean userCompleteInfoBean) {
        this.shareTypeSelectListen = shareTypeSelectListen;
        this.userCompleteInfoBean = userCompleteInfoBean;
        super.show(manager, tag);
    }

    public void show(FragmentTransaction transaction, String tag, ShareTypeSelectListen shareTypeSelectListen, UserCompleteInfoBean userCompleteInfoBean) {
        this.shareTypeSelectListen = shareTypeSelectListen;
        this.userCompleteInfoBean = userCompleteInfoBean;
        super.show(transaction, tag);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_open) {
            select(0);
        } else if (v.getId() == R.id.ll_select_school) {
            // A type 1 user shares only to their own school, using the id from their profile.
            // Other users pick a school from a list.
            // Until the profile has arrived (it is not kept when the dialog is recreated) the
            // tap does nothing.
            if (userType() == 1) {
                if (userCompleteInfoBean != null) {
                    select(1);
                    optionName = userCompleteInfoBean.getSchoolName();
                    optionId = String.valueOf(userCompleteInfoBean.getId());
                }
            } else {
                MySchoolDialog schoolDialog = new MySchoolDialog(getContext(), new OnClickCallBack() {
                    @Override
                    public void OnClickCall(View itemView, Object item) {
                        if (item != null) {
                            SchoolBean bean = (SchoolBean) item;
                            if (bean != null) {
                                select(1);
                                // Set after select, because select puts the placeholder text back.
                                tv_school_name.setText(bean.getName());
                                optionName = bean.getName();
                                // The school's audience id comes from the bean's user id, not from
                                // a school id.
                                optionId = bean.getUserId();

                            }
                        }
                    }
                });
                schoolDialog.show();
            }


        } else if (v.getId() == R.id.ll_select_class) {
            MyClassDialog classDialog = new MyClassDialog(getContext(), new OnClickCallBack() {
                @Override
                public void OnClickCall(View itemView, Object item) {
                    if (item != null) {
                        ClassBean bean = (ClassBean) item;
                        if (bean != null) {
                            select(2);
                            optionName = bean.getName();
                            // The class's own id is the audience id.
                            optionId = bean.getId();
                            tv_class_name.setText(bean.getName());
                        }

                    }
                }
            });
            classDialog.show();


        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_save) {
            if (shareTypeSelectListen != null) {
                // With nothing checked, no branch matches and shareReclassify keeps its previous
                // value. For a type 1 user, rb1, rb2 and rb3 give 1, 2 and 3. For a type 2 user
                // they give 6, 4 and 5. For example, a type 2 user with rb2 checked sends 4.
                int checkid = rl_econd_level.getCheckedRadioButtonId();
                if (userType() == 1) {
                    if (checkid == R.id.rb1) {
                        shareReclassify = 1;
                    } else if (checkid == R.id.rb2) {
                        shareReclassify = 2;
                    } else if (checkid == R.id.rb3) {
                        shareReclassify = 3;
                    }
                } else if (userType() == 2) {
                    if (checkid == R.id.rb1) {
                        shareReclassify = 6;
                    } else if (checkid == R.id.rb2) {
                        shareReclassify = 4;
                    } else if (checkid == R.id.rb3) {
                        shareReclassify = 5;
                    }
                }

                // The first three arguments are the values left by select and the picker
                // callbacks, so whole network with no class or school chosen sends "1", the
                // current optionId and "全网".
                shareTypeSelectListen.confirm(shareType, optionId, optionName, shareReclassify);
            }
            dismiss();
        }
    }

    /**
     * audiences receives optionId and audiencesName receives optionName.
     */
    public interface ShareTypeSelectListen {
        void confirm(String shareType, String audiences, String audiencesName, Integer shareReclassify);
    }
}
