/*
 * Plays two roles that share seven untyped Object fields, chosen by constructor and mode. The
 * registrar constructor builds a mode 0 dependency container. It gathers component specs, keeps
 * one provider per CoroutineDispatcher name, validates them, wraps each in a lazy provider and
 * maps interfaces to providers and set providers. It then fills missing dependencies, runs
 * deferred tasks outside the lock and may start eager components. The static updateFirebaseId uses
 * mode 2 instances as per-container request records, encrypting and signing a JSON payload before
 * handing an upload to a background executor. Mode 3 changes only toString, and get builds an
 * UploadWorker from providers held in the fields.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.components.ComponentRegistrar;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class ComponentRuntime implements ComponentContainer, ValueFactory {
    /**
     * getComponent returns this for any interface without a set provider, so that method never
     * returns null.
     */
    public static final EmptyProvider EMPTY_SET_PROVIDER = new EmptyProvider(0);
    /**
     * Read only by toString, where 3 selects the barcode dump. The registrar constructor sets 0
     * and updateFirebaseId creates records with 2.
     */
    public final int mode;
    // These fields are shared by every mode; their names follow the component runtime mode.
    public Object components;
    public Object providers;
    public Object setProviders;
    public Object dispatcherNames;
    public Object eventQueue;
    public Object eagerInit;
    public Object registrarLoader;

    /**
     * Leaves every field null; updateFirebaseId fills the ones it needs after construction.
     */
    public ComponentRuntime(int mode) {
        this.mode = mode;
    }

    // Sends the current Firebase id, encrypted and signed, for every stored container.
    public static void updateFirebaseId() {
        // The id is checked here and read again for each container. When it is null or empty the
        // loop is skipped and control falls through to the warning and the toRetry write at the
        // end.
        if (StringResources.getFirebaseId() != null && !StringResources.getFirebaseId().isEmpty()) {
            Boolean.parseBoolean(getSecureData("toRetry"));
            // Each RescueManager in AppGlobals.entries gets its own request record, keys and
            // upload.
            for (RescueManager rescueManager : AppGlobals.entries) {
                PushInfo pushInfo = rescueManager.pushRecord;
                String directory;
                if (pushInfo != null) {
                    // A directory counts only when a push record exists and reports stored info;
                    // otherwise it is treated as missing.
                    directory = pushInfo.hasStoredInfo() ? rescueManager.pushRecord.directory : null;
                } else {
                    directory = null;
                }
                // complete starts at 1 and drops to 0 for each missing piece. Every check still
                // runs, so all gaps for a container are logged before it is skipped.
                int complete = 1;
                if (directory == null || directory.isEmpty()) {
                    AppLog.logger.error("L7", "Error while retrieving directory data for container " + rescueManager.getServerHost());
                    complete = 0;
                }
                String login = rescueManager.getLogin();
                if (login == null || login.isEmpty()) {
                    AppLog.logger.error("L7", "Error while retrieving login data for container " + rescueManager.getServerHost());
                    complete = 0;
                }
                String baseUrl = rescueManager.getBaseUrl();
                if (baseUrl == null || baseUrl.isEmpty()) {
                    AppLog.logger.error("L7", "Error while retrieving server data for container " + rescueManager.getServerHost());
                    complete = 0;
                }
                String recordToken = rescueManager.getRecordToken();
                String firebaseId = StringResources.getFirebaseId();
                PushInfo storedInfo = rescueManager.pushRecord;
                String cipherKey = storedInfo != null ? storedInfo.cipherKey : null;
                String cipherIv = storedInfo != null ? storedInfo.cipherIv : null;
                String signKey = storedInfo != null ? storedInfo.signKey : null;
                // In this mode 2 record the fields hold the id (components) and the stored cipher
                // key, IV and signing key (providers, setProviders, dispatcherNames). eventQueue
                // and eagerInit then receive a fresh key and IV, and registrarLoader later caches
                // the JSON payload.
                ComponentRuntime request = new ComponentRuntime(2);
                request.components = firebaseId;
                request.providers = cipherKey;
                request.setProviders = cipherIv;
                request.dispatcherNames = signKey;
                String generatedKey = null;
                try {
                    // A new 256-bit AES key is made for each container and Base64-encoded without
                    // line breaks. If generation fails it stays null, and the cipheredKey check
                    // below marks the container incomplete.
                    KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                    keyGenerator.init(256);
                    generatedKey = Base64.encodeToString(keyGenerator.generateKey().getEncoded(), Base64.NO_WRAP);
                } catch (Exception e) {
                    AppLog.logger.error("L7", "error " + e.getMessage());
                }
                request.eventQueue = generatedKey;
                String generatedIv = null;
                try {
                    // Sixteen random bytes form the IV used to encrypt the new id, matching the
                    // 16-byte AES block size that CBC needs.
                    SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
                    secureRandom.setSeed(secureRandom.generateSeed(16));
                    byte[] ivBytes = new byte[16];
                    secureRandom.nextBytes(ivBytes);
                    generatedIv = Base64.encodeToString(ivBytes, Base64.NO_WRAP);
                } catch (Exception e) {
                    AppLog.logger.error("L7", "error " + e.getMessage());
                }
                request.eagerInit = generatedIv;
                // The payload is encrypted under the container's stored key and stored IV, using
                // the transformation that XmlWriter.resolveAlgorithm returns. The payload carries
                // both the id and the new key. Any cipher failure is only logged and leaves
                // cipheredData null.
                String transactionKey = (String) request.providers;
                String cipheredData = null;
                if (transactionKey != null) {
                    String transformation = XmlWriter.resolveAlgorithm("AES256/CBC/PKCS5");
                    if (transformation != null) {
                        // getJsonPayload caches its string, so the signing step below seals
                        // exactly the text that was encrypted here.
                        String payload = request.getJsonPayload();
                        if (payload != null) {
                            IvParameterSpec ivSpec = new IvParameterSpec(Base64.decode((String) request.setProviders, Base64.DEFAULT));
                            byte[] keyBytes = Base64.decode(transactionKey, Base64.DEFAULT);
                            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");
                            try {
                                Cipher cipher = Cipher.getInstance(transformation);
                                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                                cipheredData = Base64.encodeToString(cipher.doFinal(payload.getBytes("UTF-8")), Base64.NO_WRAP);
                            } catch (Exception e) {
                                AppLog.logger.error("L7", "Transaction message encryption error : " + e.getMessage());
                            }
                        }
                    }
                }
                if (cipheredData == null || cipheredData.isEmpty()) {
                    AppLog.logger.error("L7", "Error while retrieving ciphered data for container " + rescueManager.getServerHost());
                    complete = 0;
                }
                String cipheredKey = (String) request.eventQueue;
                if (cipheredKey == null || cipheredKey.isEmpty()) {
                    AppLog.logger.error("L7", "Error while retrieving cipheredKey data for container " + rescueManager.getServerHost());
                    complete = 0;
                }
                String cipheredIv = (String) request.eagerInit;
                if (cipheredIv == null || cipheredIv.isEmpty()) {
                    AppLog.logger.error("L7", "Error while retrieving cipheredIv data for container " + rescueManager.getServerHost());
                    complete = 0;
                }
                // The same payload is sealed with the stored signing key through
                // XmlWriter.computeMac, using the algorithm resolved for HMAC-SHA256. The Base64
                // result becomes the TRANSACTION_DIGEST value.
                String macKey = (String) request.dispatcherNames;
                String signature = null;
                if (macKey != null) {
                    String macAlgorithm = XmlWriter.resolveAlgorithm("HMAC-SHA256");
                    if (macAlgorithm != null) {
                        String payload = request.getJsonPayload();
                        if (payload != null) {
                            try {
                                signature = Base64.encodeToString(XmlWriter.computeMac(macAlgorithm, Base64.decode(macKey, Base64.DEFAULT), payload.getBytes()), Base64.NO_WRAP);
                            } catch (Exception e) {
                                AppLog.logger.error("L7", "Transaction message sealing error : " + e.getMessage());
                            }
                        }
                    }
                }
                if (signature == null || signature.isEmpty()) {
                    AppLog.logger.error("L7", "Error while retrieving sign data for container " + rescueManager.getServerHost());
                    complete = 0;
                }
                // An incomplete container is skipped; the others still get the new id. Only toRetry
                // is recorded.
                if (complete == 0) {
                    saveSecureData("toRetry", "true");
                    AppLog.logger.error("L7", "One or more data is missing for updating the Firebase Id to the server. Will try later.");
                    continue;
                }
                // CryptoUtil.prepareServer is called with the container's base URL before the
                // request body is built.
                CryptoUtil.prepareServer(baseUrl);
                Hashtable hashtable = new Hashtable();
                // The id itself is encrypted a second time, under the freshly generated key and
                // IV. The server gets that new key only inside the transaction encrypted with the
                // stored key.
                String newKey = (String) request.eventQueue;
                String encryptedId = null;
                if (newKey != null) {
                    String transformation = XmlWriter.resolveAlgorithm("AES256/CBC/PKCS5");
                    if (transformation != null && request.components != null) {
                        IvParameterSpec ivSpec = new IvParameterSpec(Base64.decode((String) request.eagerInit, Base64.DEFAULT));
                        byte[] keyBytes = Base64.decode(newKey, Base64.DEFAULT);
                        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");
                        try {
                            Cipher cipher = Cipher.getInstance(transformation);
                            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                            encryptedId = Base64.encodeToString(cipher.doFinal(((String) request.components).getBytes("UTF-8")), Base64.NO_WRAP);
                        } catch (Exception e) {
                            AppLog.logger.error("L7", "Transaction message encryption error : " + e.getMessage());
                        }
                    }
                }
                hashtable.put("ENCRYPTED_FIREBASE_NEW_ID", encryptedId);
                hashtable.put("ENCRYPTED_FIREBASE_NEW_ID_IV", cipheredIv);
                hashtable.put("ENCRYPTED_FIREBASE_NEW_ID_ALGO", "AES256/CBC/PKCS5");
                hashtable.put("ENCRYPTED_TRANSACTION", cipheredData);
                hashtable.put("CIPHER_ALGO", "AES256/CBC/PKCS5");
                hashtable.put("TRANSACTION_DIGEST", signature);
                hashtable.put("SIGN_ALGO", "HMAC-SHA256");
                // APPLICATION_ID is added only for a non-empty record token; all other keys are
                // always put.
                if (recordToken != null && !recordToken.isEmpty()) {
                    hashtable.put("APPLICATION_ID", recordToken);
                }
                // Each container gets its own single-thread executor, so the upload runs off the
                // calling thread; it is shut down once the upload ends. The task also receives a
                // Handler on the main looper.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new FirebaseIdUploadTask(directory, login, hashtable, baseUrl, new Handler(Looper.getMainLooper())));
                executor.shutdown();
            }
            return;
        }
        // Reached only when the id is missing. If the retry flag cannot be stored either, a second
        // error is logged.
        AppLog.logger.warn("L7", "The current Firebase Id is not set. Do not proceed to server update, will try later.");
        if (!saveSecureData("toRetry", "true")) {
            AppLog.logger.error("L7", "Error while adding toRetry to the secure storage.");
        }
    }

    /**
     * Reads from a private SharedPreferences file. Returns null when the key is absent or
     * AppGlobals.context is null.
     */
    public static String getSecureData(String key) {
        Context context = AppGlobals.context;
        if (context != null) {
            return context.getSharedPreferences("SngSdkAuthenticator", Context.MODE_PRIVATE).getString(key, null);
        }
        AppLog.logger.error("L7", "Could not get secure data with key '" + key + "' because application context is null.");
        return null;
    }

    /**
     * Uses commit, so the returned boolean reports whether the write was stored. Returns false
     * without writing when there is no context.
     */
    public static boolean saveSecureData(String key, String value) {
        Context context = AppGlobals.context;
        if (context != null) {
            SharedPreferences.Editor edit = context.getSharedPreferences("SngSdkAuthenticator", Context.MODE_PRIVATE).edit();
            edit.putString(key, value);
            return edit.commit();
        }
        AppLog.logger.error("L7", "Could not save secure data with key '" + key + "' because application context is null.");
        return false;
    }

    /**
     * Synchronized on this instance, the same lock the registrar constructor holds while it fills
     * the maps.
     */
    @Override
    public final synchronized ComponentProvider getComponent(Qualified qualified) {
        SetProvider setProvider = (SetProvider) ((HashMap) this.setProviders).get(qualified);
        if (setProvider != null) {
            return setProvider;
        }
        return EMPTY_SET_PROVIDER;
    }

    @Override
    public final synchronized ComponentProvider getComponentProvider(Qualified qualified) {
        // After the PermissionHelper check, an interface with no registered provider yields null
        // here. getComponent instead falls back to EMPTY_SET_PROVIDER.
        PermissionHelper.requireNonNull("Null interface requested.", qualified);
        return (ComponentProvider) ((HashMap) this.providers).get(qualified);
    }

    /**
     * Calls get on each provider whose spec instantiation is 1, and on those with 2 only when
     * eager is true; other values stay untouched. It then takes the event queue's pending
     * collection under the queue's lock and sets it to null, so the collection is handled once. If
     * it holds any element, Failures.fromIterator is thrown.
     */
    public final void initializeEagerComponents(HashMap componentMap, boolean eager) {
        Collection pending;
        for (Map.Entry entry : (Set<Map.Entry>) componentMap.entrySet()) {
            ComponentSpec spec = (ComponentSpec) entry.getKey();
            ComponentProvider provider = (ComponentProvider) entry.getValue();
            int instantiation = spec.instantiation;
            if (instantiation == 1 || (instantiation == 2 && eager)) {
                provider.get();
            }
        }
        EventQueue queue = (EventQueue) this.eventQueue;
        synchronized (queue) {
            pending = queue.pending;
            if (pending != null) {
                queue.pending = null;
            } else {
                pending = null;
            }
        }
        if (pending != null) {
            Iterator it = pending.iterator();
            if (it.hasNext()) {
                throw Failures.fromIterator(it);
            }
        }
    }

    // Builds an upload worker from the providers held in the fields.
    @Override
    public final Object get() {
        // Each field must hold the provider type it is cast to, as set through the eight-argument
        // constructor, or ClassCastException follows. Every call asks each provider again and
        // creates a new ClockSource and TabIndicatorHelper with their fixed arguments.
        Context context = (Context) ((ContextSource) this.components).context;
        BackendLookup backends = (BackendLookup) ((CachedProvider) this.providers).get();
        EventStore eventStore = (EventStore) ((CachedProvider) this.setProviders).get();
        WorkScheduler scheduler = (WorkScheduler) ((InstanceSupplier) this.dispatcherNames).get();
        Executor executor = (Executor) ((CachedProvider) this.eventQueue).get();
        SyncGuard guard = (SyncGuard) ((CachedProvider) this.eagerInit).get();
        ClockSource clock = new ClockSource(16);
        TabIndicatorHelper indicatorHelper = new TabIndicatorHelper(15);
        MetricsStore metricsStore = (MetricsStore) ((CachedProvider) this.registrarLoader).get();
        return new UploadWorker(context, backends, eventStore, scheduler, executor, guard, clock, indicatorHelper, metricsStore);
    }

    /**
     * Walks each dependency of each registered spec. A kind 2 target without a set provider gets
     * an empty SetProvider backed by a concurrent set. Otherwise, when the target has no provider,
     * kind 1 throws DependencyException. Kinds other than 1 and 2 get an OptionalProvider with
     * NO_HANDLER and an EMPTY delegate, so later lookups find a provider instead of null.
     */
    public final void resolveDependencies() {
        for (ComponentSpec spec : (Set<ComponentSpec>) ((HashMap) this.components).keySet()) {
            for (Dependency dependency : (Set<Dependency>) spec.dependencies) {
                if (dependency.kind == 2 && !((HashMap) this.setProviders).containsKey(dependency.target)) {
                    HashMap setMap = (HashMap) this.setProviders;
                    Qualified target = dependency.target;
                    Set emptySet = Collections.emptySet();
                    SetProvider setProvider = new SetProvider();
                    setProvider.values = null;
                    setProvider.providers = Collections.newSetFromMap(new ConcurrentHashMap());
                    setProvider.providers.addAll(emptySet);
                    setMap.put(target, setProvider);
                } else if (!((HashMap) this.providers).containsKey(dependency.target)) {
                    int kind = dependency.kind;
                    if (kind == 1) {
                        throw new DependencyException("Unsatisfied dependency for component " + spec + ": " + dependency.target);
                    } else if (kind != 2) {
                        Qualified target = dependency.target;
                        OptionalProvider optional = new OptionalProvider();
                        optional.handler = OptionalProvider.NO_HANDLER;
                        optional.delegate = OptionalProvider.EMPTY;
                        ((HashMap) this.providers).put(target, optional);
                    }
                }
            }
        }
    }

    /**
     * Requires components to already map each spec, as the constructor does just before calling
     * this. For each type 0 spec, every interface it offers maps to that spec's provider. When an
     * interface is already mapped, a mode 2 DeferredTask is returned instead. It pairs the
     * existing provider, cast to OptionalProvider, with the new one, and the constructor runs it
     * after leaving the lock.
     */
    public ArrayList getInstantiableComponents(ArrayList specs) {
        ArrayList tasks = new ArrayList();
        Iterator it = specs.iterator();
        while (it.hasNext()) {
            ComponentSpec spec = (ComponentSpec) it.next();
            if (spec.type == 0) {
                ComponentProvider provider = (ComponentProvider) ((HashMap) this.components).get(spec);
                Iterator interfaces = ((Set) spec.interfaces).iterator();
                while (interfaces.hasNext()) {
                    Qualified qualified = (Qualified) interfaces.next();
                    HashMap providerMap = (HashMap) this.providers;
                    if (!providerMap.containsKey(qualified)) {
                        providerMap.put(qualified, provider);
                    } else {
                        tasks.add(new DeferredTask(2, (OptionalProvider) ((ComponentProvider) providerMap.get(qualified)), provider));
                    }
                }
            }
        }
        return tasks;
    }

    /**
     * Groups the providers of every spec whose type is not 0 by each interface they offer, so
     * several components can feed one set. A new interface gets a SetProvider over a concurrent
     * set of its providers. For an interface that already has one, each provider becomes a mode 3
     * DeferredTask. Example: two type 1 specs both offering A, with no prior set provider, give
     * one SetProvider holding both and no tasks.
     */
    public ArrayList getPendingDependencies() {
        ArrayList tasks = new ArrayList();
        HashMap grouped = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.components).entrySet()) {
            ComponentSpec spec = (ComponentSpec) entry.getKey();
            if (spec.type != 0) {
                ComponentProvider provider = (ComponentProvider) entry.getValue();
                Iterator it = ((Set) spec.interfaces).iterator();
                while (it.hasNext()) {
                    Qualified qualified = (Qualified) it.next();
                    if (!grouped.containsKey(qualified)) {
                        grouped.put(qualified, new HashSet());
                    }
                    ((Set) grouped.get(qualified)).add(provider);
                }
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) grouped.entrySet()) {
            if (!((HashMap) this.setProviders).containsKey(entry.getKey())) {
                HashMap setMap = (HashMap) this.setProviders;
                Qualified qualified = (Qualified) entry.getKey();
                Set set = (Set) entry.getValue();
                SetProvider setProvider = new SetProvider();
                setProvider.values = null;
                setProvider.providers = Collections.newSetFromMap(new ConcurrentHashMap());
                setProvider.providers.addAll(set);
                setMap.put(qualified, setProvider);
            } else {
                SetProvider setProvider = (SetProvider) ((HashMap) this.setProviders).get(entry.getKey());
                for (ComponentProvider provider : (Set<ComponentProvider>) entry.getValue()) {
                    tasks.add(new DeferredTask(3, setProvider, provider));
                }
            }
        }
        return tasks;
    }

    // Builds the transaction JSON once and caches it.
    public String getJsonPayload() {
        // The cache sits in registrarLoader and ignores later changes, so components and
        // eventQueue must be set before the first call. On a JSONException it stays null and the
        // next call tries again.
        if (((String) this.registrarLoader) == null) {
            JSONObject json = new JSONObject();
            try {
                json.put("firebaseid", (String) this.components);
                json.put("cipherKey", (String) this.eventQueue);
                this.registrarLoader = json.toString();
            } catch (JSONException e) {
                AppLog.logger.error("L7", "Transaction message JSON error : " + e.getMessage());
            }
        }
        return (String) this.registrarLoader;
    }

    /**
     * Mode 3 reads format from providers, contents from components and orientation from
     * dispatcherNames. It also prints EC level, image and the original Intent, plus a raw byte
     * count from setProviders that is 0 when the array is null.
     */
    @Override
    public final String toString() {
        switch (this.mode) {
            case 3:
                byte[] rawBytes = (byte[]) this.setProviders;
                int length = rawBytes == null ? 0 : rawBytes.length;
                return "Format: " + ((String) this.providers) + "\nContents: " + ((String) this.components) + "\nRaw bytes: (" + length + " bytes)\nOrientation: " + ((Integer) this.dispatcherNames) + "\nEC level: " + ((String) this.eventQueue) + "\nBarcode image: " + ((String) this.eagerInit) + "\nOriginal intent: " + ((Intent) this.registrarLoader) + "\n";
            default:
                return super.toString();
        }
    }

    /**
     * Stores the seven values in field order; get and the mode 3 toString depend on each field
     * holding the type they cast it to.
     */
    public ComponentRuntime(Object components, Object providers, Object setProviders, Object dispatcherNames, Object eventQueue, Object eagerInit, Object registrarLoader, int mode) {
        this.mode = mode;
        this.components = components;
        this.providers = providers;
        this.setProviders = setProviders;
        this.dispatcherNames = dispatcherNames;
        this.eventQueue = eventQueue;
        this.eagerInit = eagerInit;
        this.registrarLoader = registrarLoader;
    }

    /**
     * The steps below run in a fixed order because each one reads maps filled by the step before
     * it.
     */
    public ComponentRuntime(ArrayList registrars, ArrayList additionalComponents, TabIndicatorHelper indicatorHelper) {
        this.mode = 0;
        this.components = new HashMap();
        this.providers = new HashMap();
        this.setProviders = new HashMap();
        this.dispatcherNames = new HashSet();
        // The reference starts empty, so the eager step at the end is skipped unless it was set by
        // the time construction finishes.
        this.eagerInit = new AtomicReference();
        EventQueue queue = new EventQueue();
        this.eventQueue = queue;
        this.registrarLoader = indicatorHelper;
        ArrayList specs = new ArrayList();
        // The event queue is registered under both EventSubscriber and EventPublisher, and the
        // container registers itself. Dependencies on either resolve like any other component.
        Class[] queueInterfaces = {EventSubscriber.class, EventPublisher.class};
        specs.add(ComponentSpec.of(queue, EventQueue.class, queueInterfaces));
        specs.add(ComponentSpec.of(this, ComponentRuntime.class));
        Iterator additional = additionalComponents.iterator();
        while (additional.hasNext()) {
            ComponentSpec spec = (ComponentSpec) additional.next();
            // Null entries in additionalComponents are ignored.
            if (spec != null) {
                specs.add(spec);
            }
        }
        ArrayList pendingRegistrars = new ArrayList();
        Iterator registrarIterator = registrars.iterator();
        while (registrarIterator.hasNext()) {
            pendingRegistrars.add(registrarIterator.next());
        }
        ArrayList tasks = new ArrayList();
        // All registration runs under this instance's lock, the same one getComponent and
        // getComponentProvider take.
        synchronized (this) {
            Iterator pendingIterator = pendingRegistrars.iterator();
            while (pendingIterator.hasNext()) {
                ComponentProvider registrarProvider = (ComponentProvider) pendingIterator.next();
                try {
                    ComponentRegistrar componentRegistrar = (ComponentRegistrar) registrarProvider.get();
                    // A registrar provider that yields null stays in pendingRegistrars and
                    // contributes nothing. One that throws InvalidRegistrarException is removed
                    // and logged.
                    if (componentRegistrar != null) {
                        specs.addAll(((TabIndicatorHelper) this.registrarLoader).collectComponents(componentRegistrar));
                        pendingIterator.remove();
                    }
                } catch (InvalidRegistrarException e) {
                    pendingIterator.remove();
                    Log.w("ComponentDiscovery", "Invalid component registrar.", e);
                }
            }
            // Keeps only the first component that provides a given CoroutineDispatcher.
            Iterator specIterator = specs.iterator();
            while (specIterator.hasNext()) {
                ComponentSpec spec = (ComponentSpec) specIterator.next();
                Object[] provided = spec.interfaces.toArray();
                for (int index = 0; index < provided.length; index++) {
                    if (provided[index].toString().contains("kotlinx.coroutines.CoroutineDispatcher")) {
                        // Names are compared as strings across all specs. If specs A and B list
                        // the same dispatcher qualifier, A records it and B is removed.
                        if (((HashSet) this.dispatcherNames).contains(provided[index].toString())) {
                            specIterator.remove();
                            break;
                        }
                        ((HashSet) this.dispatcherNames).add(provided[index].toString());
                    }
                }
            }
            // On this first construction components is empty, so only the new specs are validated.
            // Otherwise the existing keys are validated together with them.
            if (((HashMap) this.components).isEmpty()) {
                StringResources.validateComponents(specs);
            } else {
                ArrayList allSpecs = new ArrayList(((HashMap) this.components).keySet());
                allSpecs.addAll(specs);
                StringResources.validateComponents(allSpecs);
            }
            Iterator newSpecs = specs.iterator();
            while (newSpecs.hasNext()) {
                ComponentSpec spec = (ComponentSpec) newSpecs.next();
                // Each spec is mapped to a LazyProvider over a mode 0 ComponentCreator bound to
                // this container.
                LazyProvider lazyProvider = new LazyProvider(new ComponentCreator(0, this, spec));
                ((HashMap) this.components).put(spec, lazyProvider);
            }
            // Interfaces must be mapped before resolveDependencies, which adds placeholders only
            // for targets still missing afterwards.
            tasks.addAll(getInstantiableComponents(specs));
            tasks.addAll(getPendingDependencies());
            resolveDependencies();
        }
        // Deferred tasks run after the lock is released.
        Iterator taskIterator = tasks.iterator();
        while (taskIterator.hasNext()) {
            ((Runnable) taskIterator.next()).run();
        }
        Boolean eager = (Boolean) ((AtomicReference) this.eagerInit).get();
        if (eager != null) {
            initializeEagerComponents((HashMap) this.components, eager.booleanValue());
        }
    }
}
