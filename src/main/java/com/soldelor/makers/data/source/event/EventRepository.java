/*
 * Wraps one EventDataSource and forwards every call to it with the same arguments, returning the
 * source's stream unchanged. A process-wide instance lives in the static INSTANCE field: the
 * Companion's getInstance fills it on its first call and returns it after that, and the
 * class-level getInstance just routes to that Companion. The constructor is also public, so code
 * can build extra repositories that never touch INSTANCE. Detail calls null-check their id before
 * delegating.
 */
package com.soldelor.makers.data.source.event;

import io.reactivex.Flowable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.source.event.dto.BannerData;
import com.soldelor.makers.data.source.event.dto.EventData;
import com.soldelor.makers.data.source.event.dto.EventDetail;
import com.soldelor.makers.data.source.event.dto.PlanData;
import com.soldelor.makers.data.source.event.dto.PlanDetail;
import com.soldelor.makers.data.source.event.dto.PlanDetailProduct;

import java.util.List;

public final class EventRepository implements EventDataSource {

    /**
     * Stays null until Companion.getInstance first runs. Nothing here resets it, so the first
     * source passed in serves for the rest of the process.
     */
    private static EventRepository INSTANCE = null;
    /**
     * Built with a null marker, which only selects the public Companion constructor.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Final and set once in the constructor; every operation delegates through it.
     */
    private final EventDataSource remote;

    public EventRepository(EventDataSource remote) {
        super();
        // Rejects a null source at construction, so remote is never null afterwards.
        Intrinsics.checkParameterIsNotNull(remote, "remote");
        this.remote = remote;
    }

    /**
     * Static entry point that gives the same object as Companion.getInstance(source).
     */
    public static final EventRepository getInstance(EventDataSource source) {
        return Companion.getInstance(source);
    }

    /**
     * There is no argument to check; the result is whatever the wrapped remote returns.
     */
    @Override
    public Flowable<Success<List<BannerData>>> getBannerList() {
        return remote.getBannerList();
    }

    @Override
    public Flowable<Success<List<EventData>>> getEventList() {
        return remote.getEventList();
    }

    @Override
    public Flowable<Success<EventDetail>> getEventDetail(String ev_id) {
        // These are the same Intrinsics.b calls as in EventRemoteDataSource, so callers of the repository
        // meet them whichever source is injected.
        Intrinsics.checkParameterIsNotNull(ev_id, "ev_id");
        return remote.getEventDetail(ev_id);
    }

    @Override
    public Flowable<Success<List<PlanData>>>getPlanList() {
        // (omitted)
        return remote.getPlanList();
    }

    /**
     * sp_id is checked here, and checked again in EventRemoteDataSource when that is the wrapped
     * source.
     */
    @Override
    public Flowable<Success<PlanDetail>> getPlanDetail(String sp_id) {
        Intrinsics.checkParameterIsNotNull(sp_id, "sp_id");
        return remote.getPlanDetail(sp_id);
    }

    @Override
    public Flowable<Success<PlanDetailProduct>> getPlanDetailProduct(String sp_id, String mb_id, String start, String limit, String tag, String sort) {
        Intrinsics.checkParameterIsNotNull(sp_id, "sp_id");
        // The six values keep their positions. Only sp_id is checked, so the other five can reach
        // remote as null.
        return remote.getPlanDetailProduct(sp_id, mb_id, start, limit, tag, sort);
    }

    /**
     * Exposes the wrapped source exactly as it was given to the constructor.
     */
    public final EventDataSource getRemote() {
        return this.remote;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is unused; it only tells this constructor apart from the private
         * one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the first repository created. Once INSTANCE is set, the remote given on later
         * calls is ignored, so a different source cannot be swapped in afterwards. Intrinsics.b still runs
         * on it every time.
         */
        public final EventRepository getInstance(EventDataSource remote) {
            Intrinsics.checkParameterIsNotNull(remote, "remote");
            // Reads the shared field into a local, so the null test and the return see one value.
            EventRepository repository = INSTANCE;
            if (repository == null) {
                repository = new EventRepository(remote);
                INSTANCE = repository;
            }
            return repository;
        }

    }
}
