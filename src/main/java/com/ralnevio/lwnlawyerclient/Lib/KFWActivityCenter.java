/*
 * Holds process-wide shared state in one eagerly created instance, so separate screens can pass
 * each other the main activity, a list of photo models, a photo-taking state number and an order
 * id. Each field is a plain getter/setter pair with no synchronization or validation. A reader
 * gets whatever the last setter stored, or null or 0 if nothing has set it yet.
 */
package com.ralnevio.lwnlawyerclient.Lib;

import com.ralnevio.lwnlawyerclient.Activity.MainActivity;
import com.ralnevio.lwnlawyerclient.Lib.photoselector.model.PhotoModel;

import java.util.ArrayList;

/**
 * 活动中心
 *
 * 该类主要就是用于提供一个公共的跳板,让各个activity可以访问和调度
 */
public class KFWActivityCenter
{
    /**
     * Created when the class loads and never reassigned, so getInstance always returns this same
     * object for the life of the process.
     */
    private static KFWActivityCenter ourInstance = new KFWActivityCenter();
    private MainActivity main_activity;
    private ArrayList<PhotoModel> array_model;
    /**
     * Starts at 0; the shown code gives no meaning to particular values.
     */
    private int takephoto_state = 0;
    private String order_id = null;


    public static KFWActivityCenter getInstance()
    {
        return ourInstance;
    }

    public MainActivity getMain_activity()
    {
        return main_activity;
    }

    public void setMain_activity(MainActivity main_activity)
    {
        this.main_activity = main_activity;
    }

    public ArrayList<PhotoModel> getArray_model()
    {
        return array_model;
    }

    public void setArray_model(ArrayList<PhotoModel> array_model)
    {
        this.array_model = array_model;
    }

    public int getTakephoto_state()
    {
        return takephoto_state;
    }

    public void setTakephoto_state(int takephoto_state)
    {
        this.takephoto_state = takephoto_state;
    }

    public String getOrder_id()
    {
        return order_id;
    }

    public void setOrder_id(String order_id)
    {
        this.order_id = order_id;
    }
}
