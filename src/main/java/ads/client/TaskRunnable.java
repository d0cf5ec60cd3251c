/*
 * Packs many small, unrelated deferred actions into one Runnable type: run switches on kind and
 * casts target to the object that action needs. The actions cover consent form timeouts,
 * measurement backgrounding and upload setup, RPC channel and subchannel lifecycle steps, socket
 * teardown, backoff growth and client connection events. Most constructors fix the kind
 * themselves, while the generic one accepts any pairing. A target whose type does not match its
 * kind fails with ClassCastException only when run executes.
 */
package ads.client;

import measurement.AppFrontend;
import measurement.AppMetadata;
import measurement.BackgroundEvent;
import measurement.BatchUploadTrigger;
import measurement.ClientTask;
import measurement.FrontendTask;
import measurement.LifecycleTracker;
import measurement.MeasurementCore;
import measurement.MeasurementPrefs;
import measurement.MeasurementServiceConnection;
import measurement.MeasurementUtils;
import measurement.NetworkMonitor;
import measurement.ServiceClient;
import measurement.ServiceTask;
import measurement.SessionStore;
import measurement.SessionTimer;
import measurement.StorageConfig;
import measurement.UploadController;
import measurement.UploadSettings;
import measurement.UploadState;
import measurement.WorkScheduler;

import rpc.Status;

import channel.CallStream;
import channel.ChannelImpl;
import channel.Frame;
import channel.FrameTask;
import channel.IdleTask;
import channel.ManagedTransport;
import channel.ResolverRefresh;
import channel.RetryingStream;
import channel.ShutdownRequest;
import channel.Subchannel;
import channel.WakeupTimer;

import android.content.ComponentName;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.net.Socket;
import java.util.logging.Level;

public final class TaskRunnable implements Runnable {
    public final int kind;
    /**
     * Cast in run and toString to the type that kind requires.
     */
    public final Object target;

    /**
     * The connect task is only queued on the transport's executor, not awaited. Stream limits are
     * then lifted and pending streams started under the transport lock.
     */
    private void startTransport() {
        transport.HttpTransport httpTransport = (transport.HttpTransport) this.target;
        httpTransport.executor.execute(httpTransport.connectTask);
        synchronized (httpTransport.lock) {
            httpTransport.maxConcurrentStreams = Integer.MAX_VALUE;
            httpTransport.startPendingStreams();
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Web view timeout: getAndSet(null) lets only one path report the load result, so if
            // the callbacks were already taken, nothing is reported here.
            case 0: {
                ConsentError error = new ConsentError(4, "Web view timed out.");
                ConsentFormController consentForm = (ConsentFormController) this.target;
                ConsentFormCallbacks formLoadCallback = consentForm.loadCallbacks.getAndSet(null);
                if (formLoadCallback != null) {
                    formLoadCallback.onConsentFormLoadFailure(error.toFormError());
                }
                break;
            }
            case 1: {
                RequestTask requestTask = (RequestTask) this.target;
                requestTask.execute();
                break;
            }
            case 2: {
                // Invokes the success listener on whichever thread runs this task.
                consent.InfoUpdateSuccessListener listener = (consent.InfoUpdateSuccessListener) this.target;
                listener.onConsentInfoUpdateSuccess();
                break;
            }
            case 3: {
                measurement.UploadScheduler task = (measurement.UploadScheduler) this.target;
                task.controller.startUploads();
                break;
            }
            case 4: {
                ServiceClient client = ((MeasurementServiceConnection) this.target).client;
                Context context = client.core.context;
                // The component name takes its package from the client's context, so it targets
                // the measurement service class inside this app.
                ServiceClient.connect(client, new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
                break;
            }
            case 5: {
                ServiceClient client = ((callback.ConnectionCallback) this.target).connection.client;
                WorkScheduler scheduler = client.core.scheduler;
                // The scheduler's readiness is checked before a client task is posted to it.
                MeasurementCore.checkReady(scheduler);
                scheduler.post(new ClientTask(client, 2));
                break;
            }
            case 6: {
                // Handles a move to the background: it sets the background flag in both prefs and
                // the tracker, stops the session timer, sends app metadata and may schedule a
                // batch upload.
                BackgroundEvent event = (BackgroundEvent) this.target;
                LifecycleTracker tracker = event.callback.tracker;
                tracker.assertOnWorkerThread();
                MeasurementCore core = tracker.core;
                measurement.MeasurementLog log = core.logger;
                MeasurementCore.checkReady(log);
                log.debug.message("Application going to the background");
                MeasurementPrefs prefs = core.prefs;
                MeasurementCore.checkInitialized(prefs);
                prefs.backgroundFlag.set(true);
                tracker.assertOnWorkerThread();
                tracker.inBackground = true;
                measurement.MeasurementConfig config = core.config;
                // Unless timers are disabled, session time is brought up to the event's elapsed
                // time before the pending timer task is cancelled.
                if (!config.isSessionTimerDisabled()) {
                    long elapsedMillis = event.elapsedMillis;
                    SessionTimer timer = tracker.sessionTimer;
                    timer.update(elapsedMillis, false, false);
                    timer.task.cancel();
                }
                measurement.MeasurementLog backgroundLog = core.logger;
                MeasurementCore.checkReady(backgroundLog);
                backgroundLog.verbose.messageWithArg(event.timestampMillis, "Application backgrounded at: timestamp_millis");
                AppFrontend frontend = core.frontend;
                MeasurementCore.checkActive(frontend);
                frontend.assertOnWorkerThread();
                frontend.assertInitialized();
                MeasurementCore frontendCore = frontend.core;
                ServiceClient client = frontendCore.serviceClient();
                client.assertOnWorkerThread();
                client.assertInitialized();
                // Remote services older than version 242600 don't get the app metadata.
                boolean supported = true;
                // Only a remote service has its version checked; a local service always receives
                // the metadata.
                if (client.isRemoteService()) {
                    MeasurementUtils utils = client.core.utils;
                    MeasurementCore.checkInitialized(utils);
                    supported = utils.serviceVersion() >= 242600;
                }
                if (supported) {
                    ServiceClient metadataClient = frontendCore.serviceClient();
                    metadataClient.assertOnWorkerThread();
                    metadataClient.assertInitialized();
                    AppMetadata metadata = metadataClient.buildAppMetadata(true);
                    metadataClient.enqueue(new ServiceTask(metadataClient, metadata, 2));
                }

                if (config.isFlagEnabled(null, measurement.Flags.SGTM_UPLOAD)) {
                    MeasurementUtils utils = core.utils;
                    MeasurementCore.checkInitialized(utils);
                    Context context = core.context;
                    long latency;
                    // A debug upload package uses a fixed 1000 ms minimum latency, while other
                    // packages take the value from the upload latency flag.
                    if (utils.isDebugUploadPackage(context.getPackageName(), config.debugPackage)) {
                        latency = 1000L;
                    } else {
                        latency = config.getFlagLong(context.getPackageName(), measurement.Flags.UPLOAD_MIN_LATENCY);
                    }

                    MeasurementCore.checkReady(backgroundLog);
                    backgroundLog.info.messageWithArg(latency, "[sgtm] Scheduling batch upload with minimum latency in millis");
                    MeasurementCore.checkPresent(core.batchUploader);
                    core.batchUploader.scheduleUpload(latency);
                }
                break;
            }
            case 7: {
                // Creates the upload components in a fixed order, calling each one's initialize
                // before storing it on the controller, and then marks the controller initialized.
                UploadController controller = (UploadController) this.target;
                controller.scheduler().assertOnWorkerThread();
                controller.networkMonitor = new NetworkMonitor(controller);
                measurement.MeasurementDatabase database = new measurement.MeasurementDatabase(controller);
                database.initialize();
                controller.database = database;
                measurement.MeasurementConfig config = controller.config();
                StorageConfig storageConfig = controller.storageConfig;
                // Throws if no storage config was supplied, before any later component is built.
                com.google.android.gms.common.internal.Preconditions.checkNotNull(storageConfig);
                config.storageConfig = storageConfig;
                UploadState uploadState = new UploadState(controller);
                uploadState.initialize();
                controller.uploadState = uploadState;
                measurement.ConfigStore configStore = new measurement.ConfigStore(controller);
                configStore.initialize();
                controller.configStore = configStore;
                measurement.EventFilter eventFilter = new measurement.EventFilter(controller, 1);
                eventFilter.initialize();
                controller.eventFilter = eventFilter;
                SessionStore sessionStore = new SessionStore(controller);
                sessionStore.initialize();
                controller.sessionStore = sessionStore;
                controller.uploadScheduler = new measurement.UploadScheduler(controller);
                // A mismatch between registered and initialized component counts is only logged;
                // setup continues.
                if (controller.registeredComponents != controller.initializedComponents) {
                    controller.logger().error.messageWithArgs(controller.registeredComponents, "Not all upload components initialized", controller.initializedComponents);
                }

                controller.initialized.set(true);
                controller.logger().info.message("UploadController is now fully initialized");
                controller.scheduler().assertOnWorkerThread();
                measurement.MeasurementDatabase pruneDatabase = controller.database;
                UploadController.ensureInitialized(pruneDatabase);
                pruneDatabase.prune();
                measurement.MeasurementDatabase triggerDatabase = controller.database;
                UploadController.ensureInitialized(triggerDatabase);
                triggerDatabase.assertOnWorkerThread();
                triggerDatabase.assertInitialized();
                if (triggerDatabase.isAvailable()) {
                    measurement.Flag maxAge = measurement.Flags.TRIGGER_URI_MAX_AGE;
                    // A max age of 0 turns pruning off. Otherwise rows whose timestamp is further
                    // from now than the max age in either direction are deleted; for example, with
                    // now at 10000 and max age 3000, rows at 6000 and 14000 go and a row at 8000
                    // stays.
                    if (((Long) maxAge.get(null)).longValue() != 0L) {
                        SQLiteDatabase sqliteDatabase = triggerDatabase.database();
                        MeasurementCore core = triggerDatabase.core;
                        int deleted = sqliteDatabase.delete("trigger_uris",
                                "abs(timestamp_millis - ?) > cast(? as integer)",
                                new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAge.get(null))});
                        if (deleted > 0) {
                            measurement.MeasurementLog log = core.logger;
                            MeasurementCore.checkReady(log);
                            log.info.messageWithArg(deleted, "Deleted stale trigger uris. rowsDeleted");
                        }
                    }
                }

                // The init time is written only while it is still 0, so it records the first
                // initialization and is never overwritten.
                if (controller.uploadState.initTime.get() == 0L) {
                    measurement.LongPreference initTime = controller.uploadState.initTime;
                    controller.clock();
                    initTime.set(System.currentTimeMillis());
                }

                // Uploads start only after the database prune and the trigger cleanup.
                controller.startUploads();
                break;
            }
            case 8: {
                MeasurementCore core = (MeasurementCore) this.target;
                MeasurementUtils utils = core.utils;
                MeasurementCore.checkInitialized(utils);
                utils.assertOnWorkerThread();
                // Only an eligibility value of 1 allows the trigger; any other value logs a
                // warning and does nothing.
                if (utils.triggerEligibility() == 1L) {
                    AppFrontend frontend = core.frontend;
                    MeasurementCore.checkActive(frontend);
                    frontend.assertOnWorkerThread();
                    measurement.PendingJob pendingJob = frontend.pendingJob;
                    // Any pending frontend job is cancelled before the new task starts on a fresh
                    // thread rather than on the scheduler.
                    if (pendingJob != null) {
                        pendingJob.cancel();
                    }
                    MeasurementCore.checkActive(frontend);
                    FrontendTask task = new FrontendTask(frontend, 3);
                    new Thread(task).start();
                } else {
                    measurement.MeasurementLog log = core.logger;
                    MeasurementCore.checkReady(log);
                    log.warning.message("registerTrigger called but app not eligible");
                }
                break;
            }
            case 9: {
                BatchUploadTrigger trigger = (BatchUploadTrigger) this.target;
                MeasurementCore core = trigger.core;
                MeasurementCore.checkPresent(core.batchUploader);
                // The delay comes from the batch upload delay flag.
                core.batchUploader.scheduleUpload((Long) measurement.Flags.BATCH_UPLOAD_DELAY.get(null));
                break;
            }
            case 10: {
                session.SessionHandle handle = (session.SessionHandle) this.target;
                // The listener field is read and invoked while holding the handle's lock.
                synchronized (handle.lock) {
                    session.SessionListener sessionListener = handle.listener;
                    if (sessionListener != null) {
                        sessionListener.onChanged();
                    }
                }
                break;
            }
            case 11: {
                channel.CallTask callTask = (channel.CallTask) this.target;
                callTask.call.start();
                break;
            }
            case 12: {
                channel.TransportTask transportTask = (channel.TransportTask) this.target;
                channel.ClientTransport clientTransport = transportTask.transport;
                clientTransport.shutdownNow();
                break;
            }
            case 13: {
                channel.AddressChange addressChange = (channel.AddressChange) this.target;
                Subchannel subchannel = addressChange.subchannel;
                // Both transport references are cleared before the pending transport, captured
                // beforehand, is shut down with an UNAVAILABLE status.
                Status status = Status.UNAVAILABLE.withDescription("InternalSubchannel closed transport due to address change");
                ManagedTransport pendingTransport = subchannel.pendingTransport;
                subchannel.activeTransport = null;
                subchannel.pendingTransport = null;
                pendingTransport.shutdown(status);
                break;
            }
            case 14: {
                common.CallbackHolder holder = (common.CallbackHolder) this.target;
                ((ChannelImpl) holder.target).exitIdle();
                break;
            }
            case 15: {
                IdleTask idleTask = (IdleTask) this.target;
                ChannelImpl channelImpl = idleTask.channel;
                // The synchronization context is drained first, then the idle timer is rescheduled
                // only when idle mode is enabled.
                channelImpl.syncContext.drain();
                if (channelImpl.idleEnabled) {
                    channelImpl.idleTimer.reschedule();
                }
                break;
            }
            case 16: {
                ShutdownRequest request = (ShutdownRequest) this.target;
                Subchannel subchannel = request.subchannel;
                Status status = ChannelImpl.SHUTDOWN_STATUS;
                channel.ShutdownTask doShutdown = new channel.ShutdownTask(subchannel, status, 0);
                // Shutdown with the channel's shutdown status is posted to the subchannel's
                // executor instead of running inline.
                subchannel.executor.execute(doShutdown);
                break;
            }
            case 17: {
                WakeupTimer timer = (WakeupTimer) this.target;
                // The future is cleared first, so the timer no longer holds a scheduled handle
                // while it decides whether to wake.
                timer.future = null;
                if (timer.runState.isRunning()) {
                    timer.wakeUp();
                }
                break;
            }
            case 18: {
                ResolverRefresh resolverRefresh = (ResolverRefresh) this.target;
                rpc.ResolverListener listener = resolverRefresh.listener;
                listener.refresh();
                break;
            }
            case 19: {
                CallStream stream = (CallStream) this.target;
                // Readiness is not reported on a stream that has already been closed.
                if (!stream.closed) {
                    stream.listener.onReady();
                }
                break;
            }
            case 20: {
                FrameTask frameTask = (FrameTask) this.target;
                CallStream stream = frameTask.callback.stream;
                Frame frame = frameTask.frame;
                stream.deliver(frame);
                break;
            }
            case 21: {
                RetryingStream stream = (RetryingStream) this.target;
                stream.drainPending();
                break;
            }
            case 22: {
                // Teardown runs in three steps: flush buffered bytes, close the sink, then close
                // the socket. Each step has its own try, so an IOException is reported to the
                // transport and the later steps still run.
                transport.SocketSink socketSink = (transport.SocketSink) this.target;
                try {
                    buffer.Sink out = socketSink.sink;
                    if (out != null) {
                        buffer.Buffer pending = socketSink.buffer;
                        long pendingSize = pending.size;
                        // An empty buffer is not written, and a null sink skips both the write and
                        // the close.
                        if (pendingSize > 0L) {
                            out.write(pending, pendingSize);
                        }
                    }
                } catch (IOException e) {
                    socketSink.transport.onException(e);
                }
                transport.HttpTransport owner = socketSink.transport;
                try {
                    buffer.Sink out = socketSink.sink;
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    owner.onException(e);
                }
                try {
                    Socket socket = socketSink.socket;
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                    owner.onException(e);
                }
                break;
            }
            case 23: {
                measurement.BackoffIncrease state = (measurement.BackoffIncrease) this.target;
                long curr = state.current;
                // The backoff value doubles, and Math.max keeps the current value if doubling
                // overflows to a negative number; for example, 100 becomes 200.
                long next = Math.max(2L * curr, curr);
                channel.AtomicBackoff backoff = state.backoff;
                // The update applies only if the value still equals the one this state captured.
                // If another thread changed it, nothing is changed or logged.
                if (backoff.value.compareAndSet(curr, next)) {
                    channel.AtomicBackoff.log.log(Level.WARNING, "Increased {0} to {1}", new Object[]{backoff.name, next});
                }
                break;
            }
            case 24:
                startTransport();
                break;
            case 25: {
                // Runs the wrapped runnable inline; toString also delegates to it for this kind.
                Runnable r = (Runnable) this.target;
                r.run();
                break;
            }
            case 26: {
                connection.ClientConnection clientConnection = (connection.ClientConnection) this.target;
                clientConnection.connect();
                break;
            }
            case 27: {
                connection.ClientConnection clientConnection = (connection.ClientConnection) ((util.ValueHolder) this.target).value;
                api.ApiClient client = clientConnection.client;
                // The disconnect reason names the client's concrete class.
                client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
                break;
            }
            case 28: {
                connection.ConnectionHandler handler = (connection.ConnectionHandler) this.target;
                // Reports a connection failure with result code 4 to the handler's listener.
                handler.listener.onConnectionFailed(new common.ConnectionResult(4));
                break;
            }
            default:
                throw null;
        }
    }

    @Override
    public String toString() {
        String result;
        // Only kind 25 shows the wrapped runnable's text; every other kind uses the default object
        // form.
        switch (this.kind) {
            case 25:
                result = String.valueOf(((Runnable) this.target).toString());
                break;
            default:
                result = super.toString();
        }

        return result;
    }

    /**
     * Fixes kind 3; the boolean argument is ignored.
     */
    public TaskRunnable(measurement.UploadScheduler target, boolean unused) {
        this.kind = 3;
        this.target = target;
    }

    /**
     * Fixes kind 7; the settings argument is not stored.
     */
    public TaskRunnable(UploadController target, UploadSettings unused) {
        this.kind = 7;
        this.target = target;
    }

    /**
     * Generic form: the caller must pair kind with a target of the type that branch casts to.
     */
    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind 29 and keeps only the completion as the target; the call argument is not stored.
     */
    public TaskRunnable(connection.PendingCall call, tasks.TaskCompletion result) {
        this.kind = 29;
        this.target = result;
    }
}
