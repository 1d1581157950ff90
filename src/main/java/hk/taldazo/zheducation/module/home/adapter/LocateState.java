/*
 * Integer codes for location progress. CityListAdapter picks its header text and click action from
 * them.
 */
package hk.taldazo.zheducation.module.home.adapter;

/**
 * 说明：Locate state
 */
public class LocateState {
    /**
     * Locate status
     */
    public static final int LOCATING = 111;
    public static final int FAILED = 666;
    public static final int SUCCESS = 888;
    public static final int INIT = 999;
}
