package com.dalreza.client.application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/** Robolectric uses "Test" + the manifest's application class (same package) when it exists. */
public class TestChatApplication extends ChatApplication {
    @Override public void onCreate() {
        // Without this, ChatApplication's Fresco.initialize() -> SoLoader.init() throws NPE under Robolectric
        // (ApplicationInfo.nativeLibraryDir is null). Test mode turns SoLoader.loadLibrary into a no-op.
        SoLoader.setInTestMode();
        // Test mode must be set before super.onCreate() reaches SoLoader. The buffer-pool setup
        // comes after it, so it is the configuration in force.
        super.onCreate();
        // Fresco's default NATIVE_MEMORY pools call into libimagepipeline.so (shipped for Android ABIs only):
        // UnsatisfiedLinkError NativeMemoryChunk.nativeAllocate. Re-initialise with Java ByteBuffer pools.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }
}
