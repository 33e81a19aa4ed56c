/*
 * Extension helpers on FragmentActivity that build animated fragment transactions. Each helper
 * gets a transaction from getFragmentTransaction, adds one replace or add to it, optionally pushes
 * it onto the back stack, and commits. The variants differ only in replace versus add, whether a
 * back press can undo the change, and how they commit. refresh skips the animations, and show
 * delegates to DialogFragment.
 */
package com.soldelor.makers.community.utils

import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTransaction

import com.soldelor.makers.community.R

fun <T : Fragment> FragmentActivity.replace(
    containerViewId: Int,
    frag: T,
    tag: String? = null,
    enterAnim: Int = R.animator.slide_in_right,
    exitAnim: Int = R.animator.hold_bottom,
    popEnterAnim: Int = 0,
    popExitAnim: Int = R.animator.slide_out_right
) {
    // commitAllowingStateLoss does not throw after the activity has saved its state, but the
    // change can be lost if the activity is later restored. Without a back-stack entry, a back
    // press does not undo this replace.
    getFragmentTransaction(
        enterAnim,
        exitAnim,
        popEnterAnim,
        popExitAnim
    ).replace(containerViewId, frag, tag)
        .commitAllowingStateLoss()
}
fun <T : Fragment> FragmentActivity.replaceToBack(
    containerViewId: Int,
    frag: T,
    tag: String? = null,
    enterAnim: Int = R.animator.slide_in_right,
    exitAnim: Int = R.animator.hold_bottom,
    popEnterAnim: Int = 0,
    popExitAnim: Int = R.animator.slide_out_right
) {
    // tag serves both as the fragment tag and as the back-stack entry name. A back press restores
    // the fragment that was replaced. Plain commit throws if called after state has been saved.
    getFragmentTransaction(
        enterAnim,
        exitAnim,
        popEnterAnim,
        popExitAnim
    ).replace(containerViewId, frag, tag)
        .addToBackStack(tag)
        .commit()
}

fun <T : Fragment> FragmentActivity.refresh(
    frag: T,
    tag: String? = null
) {
    // Hides and shows the same fragment in one transaction, without animations. It still adds a
    // back-stack entry, so a back press pops this transaction first.
    supportFragmentManager.beginTransaction()
        .hide(frag)
        .show(frag)
        .addToBackStack(tag)
        .commit()
}

fun <T : Fragment> FragmentActivity.addToBack(
    containerViewId: Int,
    frag: T,
    tag: String? = null,
    enterAnim: Int = R.animator.slide_in_right,
    exitAnim: Int = R.animator.hold_bottom,
    popEnterAnim: Int = 0,
    popExitAnim: Int = R.animator.slide_out_right
) {
    // The new fragment is laid over whatever the container already holds, and a back press removes
    // it.
    getFragmentTransaction(
        enterAnim,
        exitAnim,
        popEnterAnim,
        popExitAnim
    )
        .add(
            containerViewId,
            frag,
            tag
        )
        .addToBackStack(tag)
        .commit()
}

fun <T : Fragment> FragmentActivity.add(
    containerViewId: Int,
    frag: T,
    tag: String? = null,
    enterAnim: Int = R.animator.slide_in_right,
    exitAnim: Int = R.animator.hold_bottom,
    popEnterAnim: Int = 0,
    popExitAnim: Int = R.animator.slide_out_right
) {
    // Without a back-stack entry, the fragment stays until code removes it.
    getFragmentTransaction(
        enterAnim,
        exitAnim,
        popEnterAnim,
        popExitAnim
    ).add(containerViewId, frag, tag)
        .commit()
}

/**
 * setCustomAnimations applies only to operations added after it, so callers chain add or replace
 * onto the returned transaction. A popEnterAnim of 0 means the revealed fragment appears without
 * animation.
 */
private fun FragmentActivity.getFragmentTransaction(
    enterAnim: Int = R.animator.slide_in_right,
    exitAnim: Int = R.animator.hold_bottom,
    popEnterAnim: Int = 0,
    popExitAnim: Int = R.animator.slide_out_right
): FragmentTransaction = supportFragmentManager.beginTransaction().apply {
    //enterAnim은 들어오는 프래그먼트의 애니메이션,
    //exitAnim은 나가는 프래그먼트의 애니메이션 설정
    // 같은 트렌젝션에 Replace나 Add를 여러개 하면 화면이 다 합쳐져서 안예쁘니 주의
    setCustomAnimations(
        enterAnim,
        exitAnim,
        popEnterAnim,
        popExitAnim
    )
}

/**
 * DialogFragment.show commits its own transaction, so this needs no container.
 */
fun <T : DialogFragment> FragmentActivity.show(frag: T, tag: String? = null) {
    frag.show(supportFragmentManager, tag)
}
