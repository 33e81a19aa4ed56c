/*
 * Wraps one Bundle as an event object. The constructor rejects null, and getBundle returns that
 * same reference, not a copy, so later changes to it stay visible.
 */
package com.soldelor.makers.data.events;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class EventCallEventFragment {
  @NotNull
  private final Bundle bundle;

  public EventCallEventFragment(@NotNull Bundle bundle) {
    Intrinsics.checkParameterIsNotNull(bundle, "bundle");
    this.bundle = bundle;
  }

  @NotNull
  public final Bundle getBundle() {
    return this.bundle;
  }
}
