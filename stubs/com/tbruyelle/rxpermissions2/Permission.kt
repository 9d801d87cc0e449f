// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.Permission): the outcome of a request.
package com.tbruyelle.rxpermissions2

class Permission(
    val name: String,
    val granted: Boolean,
    val shouldShowRequestPermissionRationale: Boolean
)
