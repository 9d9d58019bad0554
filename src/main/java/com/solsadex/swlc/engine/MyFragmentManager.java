/*
 * Switches and removes fragments of the activity held in Contents.MAIN through its support
 * fragment manager, using one eagerly created shared instance. Fragments go into four containers.
 * fl_content is used by changeFragmentJiude, fl_content_activity and fl_content_activity_above
 * hold side panels that replace each other, and fl_content_replace holds pages that are added once
 * by tag and afterwards shown or hidden. The fields old, aboveOld and fragmentMap remember the
 * last panel, the last upper panel and the map fragment, so the remove methods and
 * changeFragmentJiude can act on them without a tag. Contents.MAIN must be set before any method
 * is called.
 */
package com.solsadex.swlc.engine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.a.RtsApp;

import java.util.List;

/**
 * Fragment管理类
 *
 */

public class MyFragmentManager {
    /**
     * Last fragment put in fl_content_activity by changeFragment, or the last target of
     * changeFragmentJiude; removeFragment removes it.
     */
    private Fragment old;
    /**
     * Last fragment put in fl_content_activity_above by changeFragment; removeAboveFragment
     * removes it.
     */
    private Fragment aboveOld;
    /**
     * Map fragment recorded by changeFragmentJiude, which hides it rather than removing it.
     */
    private Fragment fragmentMap;
    private static MyFragmentManager instance = new MyFragmentManager();

    /**
     * 获取实例
     */
    public static MyFragmentManager getInstance() {
        return instance;
    }

    private MyFragmentManager() {

    }

    /**
     * 切换Fragment时调用
     *
     * @param tag:           Fragment对应的标记
     * @param target:        用来被切换到的目标Fragment
     * @param isAddStack:    未使用
     * @param fragmentState: fragment的Bundle的arguments信息
     */
    public void changeFragmentJiude(String tag, Fragment target, boolean isAddStack, Bundle fragmentState) {
        Bundle b = fragmentState;
        if (b != null) {
            target.setArguments(b);
        }
        FragmentManager fm = Contents.MAIN.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The previous target is removed, except for the map fragment, which is only hidden so it
        // can be shown again without being rebuilt.
        if (old != null) {
            if (old != fragmentMap) {
                ft.remove(old);
            } else {
                ft.hide(fragmentMap);
            }
        }
        if (tag.equals("iv_map")) {//地图特殊控制
            // The map is added only on the first map switch; on later switches the target is shown
            // instead.
            if (fragmentMap != null) {
                ft.show(target);
            } else {
                ft.add(R.id.fl_content, target);
            }
            fragmentMap = target;
        } else {
            ft.add(R.id.fl_content, target);
        }
        old = target;
        ft.commit();
    }

    /**
     * 切换Fragment时调用
     *
     * @param tag:           Fragment对应的标记
     * @param target:        用来被切换到的目标Fragment
     * @param isAddStack:    未使用
     * @param fragmentState: fragment的Bundle的arguments信息
     */
    public void changeFragment(String tag, Fragment target, boolean isAddStack, Bundle fragmentState) {
        Bundle b = fragmentState;
        if (b != null) {
            target.setArguments(b);
        }

        FragmentManager fm = Contents.MAIN.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The map is looked up by its tag, so it is added once and only shown afterwards; when the
        // map already exists, target is not used.
        if (tag.equals("iv_map")) {//地图特殊控制
            // 利用标记隐藏和显示fragment
            Fragment  oldMapFragment = fm.findFragmentByTag(tag);
            if (oldMapFragment != null) {
                ft.show(oldMapFragment);
            }else {
                ft.add(R.id.fl_content, target, tag);
            }
        } else if (tag.equals("switchJMTag")) { //地图的侧边滑动栏
            // replace clears whatever fragment the container held, so only one side panel sits
            // there at a time.
            ft.replace(R.id.fl_content_activity, target);
            old = target;
        } else if (tag.equals("AboveSwitchJMTag")) { //地图的侧边滑动栏(上层)
            ft.replace(R.id.fl_content_activity_above, target);
            aboveOld = target;
        } else {
            //主动取消线程，释放控制权
            if (RtsApp.getIMapFragmenty() != null) {
                if (RtsApp.getIMapFragmenty().getIMapView() != null) {
                    if (RtsApp.getIMapFragmenty().getIMapView().getLoadDataDrawCtrl() != null) {
                        RtsApp.getIMapFragmenty().getIMapView().getLoadDataDrawCtrl().CancelThread();
                    }
                }
            }
            //对地图界面以外的界面采用隐藏和显示的策略
            Fragment   localGridFragment = fm.findFragmentByTag(tag);
            if (localGridFragment != null) {
                ft.show(localGridFragment);
            }else{
                ft.add(R.id.fl_content_replace, target, tag);
            }
            //隐藏除目标和地图以外的所有界面
            List<Fragment> allFragment = fm.getFragments();
            if (allFragment != null && allFragment.size() > 0) {
                for (Fragment fragment : allFragment) {
                    if (fragment != null) {
                        String name = fragment.getTag();// -----获取Fragment的tag标记-----
                        if (!tag.equals(name) && !"iv_map".equals(name)) {
                            ft.hide(fragment);
                        }
                    }
                }
            }
            // old stays the side panel (switchJMTag), which removeFragment takes out.
        }
        ft.commit();
    }

    /**
     * 添加Fragment
     * 这里主要是供geoview通用界面使用容器为 fl_content_replace
     */
    public void AddFragment(String tag, Fragment target) {
        FragmentManager fm = Contents.MAIN.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();//对fragment的操作通过beginTransaction来进行
        // Adding happens only once per tag; a second call with the same tag commits an empty
        // transaction.
        Fragment old = fm.findFragmentByTag(tag);
        if (old == null) {
            // The page stays hidden until changeFragment finds it by tag and shows it.
            ft.add(R.id.fl_content_replace, target, tag);//添加Fragment并隐藏
            ft.hide(target);
        }
        ft.commit();//必须要调用commit提交，方法才有效
    }


    /**
     * 移除Fragment
     * 这里主要是供geoview通用界面使用容器为 fl_content_replace
     */
    public void RemoveFragment(String tag, boolean isAddStack, Bundle fragmentState) {
        FragmentManager fm = Contents.MAIN.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();//对fragment的操作通过beginTransaction来进行
        Fragment old = fm.findFragmentByTag(tag);
        // Nothing is committed when no fragment has the tag.
        if (old != null) {
            ft.remove(old);//存在时才移除并提交
            ft.commit();//必须要调用commit提交，方法才有效
        }
    }

    /**
     * 用新的Fragment替换容器中原来的Fragment，并隐藏
     */
    public void ClearAndAddFragment(String tag, Fragment target, boolean isAddStack, Bundle fragmentState) {
        Bundle b = fragmentState;
        if (b != null) {
            target.setArguments(b);
        }

        FragmentManager fm = Contents.MAIN.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();//对fragment的操作通过beginTransaction来进行

        // replace takes out every fragment in fl_content_replace, and the target is then hidden
        // until a later changeFragment with the same tag shows it.
        ft.replace(R.id.fl_content_replace, target, tag);
        ft.hide(target);
        ft.commit();//必须要调用commit提交，方法才有效

    }

    /**
     * 移除除地图以外所有的Fragment
     */
    public void removeAllFragment() {
        FragmentManager fm = Contents.MAIN.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();//对fragment的操作通过beginTransaction来进行
        List<Fragment> allFragment = fm.getFragments();
        if (allFragment != null && allFragment.size() > 0) {
            for (Fragment fragment : allFragment) {
                if (fragment != null) {
                    String name = fragment.getTag();// -----获取Fragment的tag标记-----
                    // Every fragment except the one tagged as the map is removed, side panels
                    // included.
                    if (!"iv_map".equals(name)) {
                        ft.remove(fragment);
                    }
                }
            }
        }
        // The container's views are cleared at once, while the fragment removals take effect only
        // after the transaction commits.
        RelativeLayout rl = (RelativeLayout) Contents.MAIN.findViewById(R.id.fl_content_replace);
        rl.removeAllViews();
        ft.commit();//必须要调用commit提交，方法才有效
    }

    /**
     * 移除Fragment
     */
    public void removeFragment() {
        FragmentManager fm = Contents.MAIN.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (old != null) {
            ft.remove(old);
        }
        // Besides the last side panel being removed, every view in fl_content_activity is dropped
        // directly.
        RelativeLayout rl = (RelativeLayout) Contents.MAIN.findViewById(R.id.fl_content_activity);
        rl.removeAllViews();
        ft.commit();
    }

    /**
     * 移除上层(AboveFragment)Fragment
     */
    public void removeAboveFragment() {
        FragmentManager fm = Contents.MAIN.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (aboveOld != null) {
            ft.remove(aboveOld);
        }
        ft.commit();
    }

    /**
     * 用子Fragment替换父Fragment中指定容器的视图
     */
    public void GpsUpdate(Fragment parent, Fragment target, int id, String tag) {
        // Works on the parent's child fragment manager; a null target commits an empty
        // transaction.
        FragmentTransaction ft = parent.getChildFragmentManager().beginTransaction();
        if (target != null) {
            ft.replace(id, target, tag);
        }
        ft.commit();
    }

    /**
     * 移除父Fragment中的子Fragment
     */
    public void removeGpsUpdate(Fragment parent, Fragment target, String tag) {
        // Nothing happens unless the activity holds a fragment tagged iv_wxxy.
        Fragment localGridFragment = Contents.MAIN.getSupportFragmentManager().findFragmentByTag("iv_wxxy");
        if (null != localGridFragment) {
            FragmentManager childfmManager = parent.getChildFragmentManager();
            FragmentTransaction transactionchild = childfmManager.beginTransaction();
            if (target != null) {
                Fragment oldMapFragment = childfmManager.findFragmentByTag(tag);
                // The tag lookup only decides whether to act; the fragment that gets removed is
                // target itself.
                if (oldMapFragment != null) {
                    transactionchild.remove(target);
                }
            }
            transactionchild.commit();
        }
    }
}
