/*
 * Stores every blood sugar RecordData as one Gson JSON array in preferences under the key
 * "XueTang". Each change reads the whole list with getXueTangList, edits it in memory and writes
 * it back through setXueTangList. Records are matched only by id, and the list keeps the order in
 * which they were added.
 */
package com.belredex.efmltzpax.kprzptx.store

import android.text.TextUtils
import com.app.main.record.bloodsugar.RecordData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.common.utils.PrefsUtils

object BloodSugarStore {

    /**
     * 根据id增删
     */
    fun insertXueTang(item: RecordData) {
        // This is an upsert: every record with the same id is removed and the new one is appended,
        // so ids [1,2,3] updated with id 2 become [1,3,2].
        val xueTangList = getXueTangList()
        val iterator = xueTangList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.id == item.id) {
                iterator.remove()
            }
        }
        xueTangList.add(item)
        setXueTangList(xueTangList)
    }

    @JvmStatic
    fun getXueTangList(): ArrayList<RecordData> {
        val xueTangJson = PrefsUtils.getString("XueTang")
        if (TextUtils.isEmpty(xueTangJson)) {
            return arrayListOf<RecordData>()
        }
        // The anonymous TypeToken subclass keeps the generic element type that erasure would
        // otherwise lose, so Gson can build RecordData objects.
        val type = object : TypeToken<List<RecordData>>() {

        }.type
        return Gson().fromJson(xueTangJson, type)
    }

    /**
     * 删除item
     */
    fun deleteXueTangList(item: RecordData) {
        val xueTangList = getXueTangList()
        val iterator = xueTangList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.id == item.id) {
                iterator.remove()
            }
        }
        setXueTangList(xueTangList)
    }


    private fun setXueTangList(xueTangList: List<RecordData?>?) {
        // A null or empty list is saved as an empty string, which getXueTangList reads back as a
        // new empty list.
        if (xueTangList?.isNotEmpty() == true) {
            PrefsUtils.set("XueTang", Gson().toJson(xueTangList))
        } else {
            PrefsUtils.set("XueTang", "")
        }
    }

    fun getXueTangWithId(id: Int): RecordData? {
        val xueTangList = getXueTangList()
        xueTangList.forEach {
            // Returns the first record whose id matches, or null when no record matches.
            if (it.id == id) return it
        }
        return null
    }

    /**
     * 删除所有记录
     */
    fun clearXueTang() {
        val xueTangList = getXueTangList()
        val iterator = xueTangList.iterator()
        while (iterator.hasNext()) {
            iterator.next()
            iterator.remove()
        }
        setXueTangList(xueTangList)
    }
}
