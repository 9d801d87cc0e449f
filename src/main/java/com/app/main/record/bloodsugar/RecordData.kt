/*
 * Holds an id, two nullable int arrays named data and time, and a double xtz.
 */
package com.app.main.record.bloodsugar

class RecordData constructor(var id: Int = 0,
                                        var data: IntArray? = null,
                                        var time: IntArray? = null,
                                        var xtz: Double = .0) {
}
