/*
 * A dialog for managing a class, with three panels in one layout: a menu, a rename editor and a
 * dissolve confirmation, switched by toggling their visibility. Callers open it through show(),
 * which stores the class and the listener before the fragment is added. Renaming and dissolving
 * each send one request for the stored class's id; on success the listener is told and the dialog
 * closes, and on failure a toast is shown and the dialog closes as well.
 */
package hk.taldazo.zheducation.module.myclass;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.net.api.ClassApiService;
import hk.taldazo.zheducation.net.dot.myclass.ClassDetailBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

public class ClassManagerDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set only through show(); it is not saved, so after the system recreates the dialog it is
     * null.
     */
    ClassManagerListen classManagerListen;
    /**
     * Saved in onSaveInstanceState and restored in onCreate so it survives recreation.
     */
    ClassDetailBean myClassBean;
    View llMenu;
    View llEdite;
    View llDissolve;
    EditText etClassName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system recreates (rotation, process restore) gets no show() call: the
        // class comes back from the saved state. The listener does not, so its calls are skipped.
        if (savedInstanceState != null) {
            myClassBean = (ClassDetailBean) savedInstanceState.getSerializable("myClassBean");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("myClassBean", myClassBean);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the dialog window supplies the layout parameters.
        return inflater.inflate(R.layout.dialog_class_manager, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window background leaves only the layout's own shapes visible.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        view.findViewById(R.id.tv_class_edite).setOnClickListener(this);
        view.findViewById(R.id.tv_class_dissolve).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);

        llMenu = view.findViewById(R.id.ll_menu);
        llEdite = view.findViewById(R.id.ll_edite);
        llDissolve = view.findViewById(R.id.ll_dissolve);
        etClassName = view.findViewById(R.id.et_class_name);
        // myClassBean must already be set. show() assigns it before the fragment is shown, and
        // onCreate restores it when the system recreates the dialog, so it is in place here.
        etClassName.setText(myClassBean.getName());
        view.findViewById(R.id.iv_clean_edite).setOnClickListener(this);
        view.findViewById(R.id.tv_edite_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_edite_ok).setOnClickListener(this);

        view.findViewById(R.id.tv_dissolve_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_dissolve_ok).setOnClickListener(this);
    }

    /**
     * Use this instead of the inherited show(); without it myClassBean is null and onViewCreated
     * fails on getName().
     */
    public void show(FragmentManager fragmentManager, String tag, ClassDetailBean myClassBean, ClassManagerListen classManagerListen) {
        this.myClassBean = myClassBean;
        this.classManagerListen = classManagerListen;
        super.show(fragmentManager, tag);
    }

    @Override
    public void onClick(View v) {
        // The menu choices switch panels inside the same dialog; listeners for all panels were
        // attached in onViewCreated.
        if (v.getId() == R.id.tv_class_edite) {
            llMenu.setVisibility(View.GONE);
            llEdite.setVisibility(View.VISIBLE);
            llDissolve.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_class_dissolve) {
            llMenu.setVisibility(View.GONE);
            llEdite.setVisibility(View.GONE);
            llDissolve.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tv_cancel) {
            // Cancel in any of the three panels closes the whole dialog rather than going back to
            // the menu.
            dismiss();
        } else if (v.getId() == R.id.iv_clean_edite) {
            etClassName.setText("");
        } else if (v.getId() == R.id.tv_edite_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_edite_ok) {
            final String className = etClassName.getText().toString();
            // An empty name shows a toast and keeps the editor open; the name is otherwise sent as
            // typed.
            if (StringUtil.isEmpty(className)) {
                ToastUtil.show("班级名称不能为空!");
                return;
            }
            updateClassName(className);
        } else if (v.getId() == R.id.tv_dissolve_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_dissolve_ok) {
            dissolveClass();
        }
    }

    private void updateClassName(final String className) {
        // With no class there is no request; a toast is shown and the dialog stays open.
        if (myClassBean != null) {
            RetrofitFactoryUtill.getInstance(ClassApiService.class)
                    .updateClassName(myClassBean.getId(), className)
                    .compose(RxSchedulers.compose())
                    .subscribe(new BaseObserver<String>(getContext()) {
                        @Override
                        protected void onHandleSuccess(String result) {
                            ToastUtil.show("修改成功!");
                            if (classManagerListen != null) {
                                classManagerListen.updateClassNameSucceed(className);
                            }
                            dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.show("操作失败,请稍后重试!");
                            dismiss();
                        }
                    });
        } else {
            ToastUtil.show("操作失败,请稍后重试!");
        }
    }

    private void dissolveClass( ) {
        // Needs only the class id; the same null check as for renaming applies.
        if (myClassBean != null) {
            RetrofitFactoryUtill.getInstance(ClassApiService.class)
                    .dissolveClass(myClassBean.getId())
                    .compose(RxSchedulers.compose())
                    .subscribe(new BaseObserver<String>(getContext()) {
                        @Override
                        protected void onHandleSuccess(String result) {
                            ToastUtil.show("解散成功!");
                            // Called only after the server reports success, and only if a listener
                            // was given through show().
                            if (classManagerListen != null) {
                                classManagerListen.dissolveClassSucceed();
                            }
                            dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.show("操作失败,请稍后重试!");
                            dismiss();
                        }
                    });
        } else {
            ToastUtil.show("操作失败,请稍后重试!");
        }
    }

    /**
     * Callbacks to the screen that opened the dialog, made only after a successful request;
     * updateClassNameSucceed receives the name exactly as it was sent.
     */
    public interface ClassManagerListen {
        void updateClassNameSucceed(String className);

        void dissolveClassSucceed();
    }
}
