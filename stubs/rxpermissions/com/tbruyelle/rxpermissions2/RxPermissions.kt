/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), which no registry here
 * serves: only the members this project calls. request asks the system, through a headless
 * fragment, for the permissions not yet granted and emits whether all of them are granted.
 */
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    fun request(vararg permissions: String): Observable<Boolean> {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            return Observable.just(true)
        }
        val fragment = RequestFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, RequestFragment::class.java.name).commitNow()
        fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
        return fragment.result
    }

    class RequestFragment : Fragment() {
        val result: PublishSubject<Boolean> = PublishSubject.create()

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            result.onNext(grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            result.onComplete()
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
        }
    }

    companion object {
        private const val REQUEST_CODE = 42
    }
}
