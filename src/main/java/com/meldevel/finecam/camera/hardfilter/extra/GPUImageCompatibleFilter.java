/*
 * Wraps one GPUImage filter, fixed at construction, as a hard video filter; the type parameter
 * hands back the concrete filter without a cast.
 */
package com.meldevel.finecam.camera.hardfilter.extra;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

/**
 * Lets a GPUImage filter serve as a hard video filter.
 */
public class GPUImageCompatibleFilter<T extends GPUImageFilter> extends BaseHardVideoFilter {
    private final T filter;

    public GPUImageCompatibleFilter(T filter) {
        this.filter = filter;
    }

    public T getGPUImageFilter() {
        return filter;
    }
}
