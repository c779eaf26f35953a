/*
 * Saves stroke points from a BLE pen into SQLite through three database helpers that all instances
 * share as statics. addNewPoint and addMultiPoint turn CoordinateInfo readings into PointModel
 * rows. Each row is tagged with the current BLEPenConfigModule color and a book code from
 * getBookCode, which caches page-to-book lookups in a static synchronized map. deleteBookCode and
 * clearPageAndBookMap prune that cache. getBookCode and getSizeCode also write into static
 * BLEPenConfigModule fields. The public constructor must run once before any method, because the
 * helpers are created there.
 */
package com.RenmeRen.service;

import android.util.Log;

import com.RenmeRen.module.BLEPenConfigModule;
import com.RenmeRen.sqlitedb.entity.NotePointModel;
import com.RenmeRen.sqlitedb.entity.PointModel;
import com.RenmeRen.sqlitedb.helper.db.NotePointDBHelper;
import com.RenmeRen.sqlitedb.helper.db.PageDBHelper;
import com.RenmeRen.sqlitedb.helper.db.PointDBHelper;
import com.facebook.react.bridge.ReactApplicationContext;
import com.tstudy.blepenlib.data.BleDevice;
import com.tstudy.blepenlib.data.CoordinateInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PointService {

    private static final String TAG = "PointService_tag";

    /**
     * Created by the first instance built. Later instances reuse these helpers, which keep the
     * first instance's context.
     */
    private static PointDBHelper pointDBHelper;

    private static NotePointDBHelper notePointDBHelper;

    private static PageDBHelper pageDBHelper;

    private ReactApplicationContext reactContext;

    /**
     * Blocks construction without a context, which would leave the static helpers null.
     */
    private PointService(){}

    public PointService(ReactApplicationContext reactContext){
        this.reactContext = reactContext;
        if(pointDBHelper == null) {
            pointDBHelper = new PointDBHelper(reactContext);
        }
        if(notePointDBHelper == null){
            notePointDBHelper = new NotePointDBHelper(reactContext);
        }
        if(pageDBHelper == null){
            pageDBHelper = new PageDBHelper(reactContext);
        }
    }

    /**
     * Maps pageCode to bookCode for every instance. Each read and write holds its lock, which the
     * writers also take around their whole update. A stored null value does not prevent a new
     * database lookup on the next call.
     */
    private static final Map<String,String> bookAndPageRelationMap = Collections.synchronizedMap(new HashMap<String,String>());

    //从缓存中移除属于该本子的页
    public boolean deleteBookCode(String bookCode){
        // The lock covers the whole iteration, because iterating a Collections.synchronizedMap
        // requires manual synchronization. Matching ignores case and skips null values. For
        // example, {p1→"B1", p2→"b1", p3→null} with "B1" leaves only p3.
        synchronized (bookAndPageRelationMap) {
            try {
                Iterator<String> iterator = bookAndPageRelationMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String pageCode = iterator.next();
                    String bookCodeMap = bookAndPageRelationMap.get(pageCode);
                    if (bookCodeMap != null && bookCodeMap.equalsIgnoreCase(bookCode)) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                // Entries removed before the exception stay removed, even though the method
                // returns false.
                return false;
            }
        }
        return true;
    }

    //清除map
    public boolean clearPageAndBookMap(){
        synchronized (bookAndPageRelationMap) {
            try {
                bookAndPageRelationMap.clear();
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    //添加单个绘制点
    public boolean addNewPoint(BleDevice device, CoordinateInfo pointInfo, Long strokeNum){
        // A reading with no page address is rejected before anything is stored.
        String pageCode = pointInfo.pageAddress;
        if(pageCode == null || pageCode.length() < 1){
            Log.d(TAG,"非法本子");
            return false;
        }
        PointModel pointModel = new PointModel();
        pointModel.setPenName(device.getName());
        pointModel.setPageCode(pageCode);
        pointModel.setTs(pointInfo.timeLong);
        pointModel.setPointX(pointInfo.coordX);
        pointModel.setPointY(pointInfo.coordY);
        pointModel.setStrokeNum(strokeNum);
        pointModel.setPointPsr(pointInfo.coordForce);
        // The color is read from the static config at insert time, so a later color change affects
        // only later points.
        pointModel.setPointColor(BLEPenConfigModule.pointColor);
        String bookCode = getBookCode(pageCode);
        pointModel.setBookCode(bookCode);

        // A null point code means the insert failed, and no note link is attempted.
        String pointCode = pointDBHelper.insertRecord(pointModel);
        Log.d(TAG,"插入点信息");
        Log.d(TAG,pointModel.toString());
        if(pointCode == null){
            Log.d(TAG,"添加绘点时失败"+" timeLong="+pointInfo.timeLong+"; strokeNum="+pointInfo.strokeNum);
            return false;
        }
        // A point is linked to a note only while a note code is set. If saving the link fails, the
        // method returns false, but the point row already inserted stays in the table.
        String noteCode = BLEPenConfigModule.noteCode;
        if(noteCode != null && noteCode.length()>0){
            NotePointModel notePointModel = new NotePointModel();
            notePointModel.setNoteCode(noteCode);
            notePointModel.setPointCode(pointCode);
            long id = notePointDBHelper.insertRecord(notePointModel);
            if(id == -1L){
                Log.d(TAG,"保存note point 失败 pointCode="+pointCode);
                return false;
            }
        }
        return true;
    }

    //批量绘制点
    public boolean addMultiPoint(BleDevice device, List<HashMap<String,Object>> pointList){
        // A null or empty list, or a null device, returns false with nothing written.
        if(pointList == null || pointList.size() < 1){
            return false;
        }
        if(device == null){
            return false;
        }

        List<PointModel> pointModelList = new ArrayList<>();
        String deviceName = device.getName();
        // Starting at -1 keeps the first non-origin point, unless that point is itself at (-1,-1).
        int preCoordX = -1;
        int preCoordY = -1;
        for (int i = 0; i < pointList.size(); i++) {
            HashMap<String, Object> point = pointList.get(i);
            // Each map must hold a CoordinateInfo under "pointInfo" and a value under "strokeNum"
            // whose string parses as a long. Otherwise the cast or the parse throws out of the
            // method.
            CoordinateInfo pointInfo = (CoordinateInfo) point.get("pointInfo");
            String pageCode = pointInfo.pageAddress;
            if(pageCode == null || pageCode.length() <= 0){
                continue;
            }
            long strokeNum = Long.parseLong(point.get("strokeNum").toString());
            PointModel pointModel = new PointModel();
            pointModel.setPenName(deviceName);
            pointModel.setPageCode(pageCode);
            pointModel.setTs(pointInfo.timeLong);

            //跳过原点和与上一点重复的点
            if((pointInfo.coordX == 0 && pointInfo.coordY == 0 ) || (pointInfo.coordX == preCoordX && pointInfo.coordY == preCoordY)){
                continue;
            }
            preCoordX = pointInfo.coordX;
            preCoordY = pointInfo.coordY;
            pointModel.setStrokeNum(strokeNum);
            pointModel.setPointX(pointInfo.coordX);
            pointModel.setPointY(pointInfo.coordY);
            pointModel.setPointPsr(pointInfo.coordForce);
            pointModel.setPointColor(BLEPenConfigModule.pointColor);
            String bookCode = getBookCode(pageCode);
            pointModel.setBookCode(bookCode);
            Log.d(TAG,"插入点信息");
            Log.d(TAG,pointModel.toString());
            pointModelList.add(pointModel);
        }
        // Every kept point goes to the helper in one call. If all points were filtered out, the
        // list passed is empty.
        boolean result = pointDBHelper.insertMultiRecord(pointModelList);

        if(!result){
            Log.d(TAG,"批量添加绘点时失败");
            return false;
        }
        return  true;
    }

    /**
     * Passes the SQL and its arguments straight to the point helper.
     */
    public List<PointModel> selectBySQL(String sql, String[] selectionArgs){
        return pointDBHelper.selectBySQL(sql,selectionArgs);
    }



    public List<String> selectStringBySQL(String sql, String[] selectionArgs){
        return pointDBHelper.selectStringBySQL(sql,selectionArgs);
    }

    public String getBookCode(String pageCode){
        String bookCode = null;
        // This check runs outside the lock. Only the database query and the put hold it, so two
        // threads that miss at the same moment may both query.
        if(bookAndPageRelationMap.containsKey(pageCode)){
            bookCode = bookAndPageRelationMap.get(pageCode);
        }
        if(bookCode == null){
            synchronized (bookAndPageRelationMap) {
                bookCode = pageDBHelper.selectBookcodeBySql(pageCode);
                bookAndPageRelationMap.put(pageCode,bookCode);
            }
        }

        if(bookCode == null || bookCode.length() == 0){
            bookCode = "todo";
        }else{
            BLEPenConfigModule.bookCode = bookCode;
        }
        return bookCode;
    }

    public String getSizeCode(String pageCode){
        // Once the static sizeCode is non-empty, it is returned for every pageCode without a
        // query, until that field is reset.
        String sizeCode = BLEPenConfigModule.sizeCode;
        if(sizeCode != null && sizeCode.length() >= 1){
            return sizeCode;
        }
        // The query result is stored even when null or empty, so the next call queries again.
        sizeCode = pageDBHelper.selectSizeCodeBySql(pageCode);
        BLEPenConfigModule.sizeCode = sizeCode;
        return sizeCode;

    }


}
