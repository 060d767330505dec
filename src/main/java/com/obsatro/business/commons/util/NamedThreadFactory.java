/*
 * Creates threads named with a fixed prefix and a counter that starts at 1; for example, the
 * prefix worker- gives worker-1, then worker-2. Threads join the security manager's thread group
 * when one is installed, and otherwise the creating thread's group.
 */
package com.obsatro.business.commons.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final public class NamedThreadFactory implements ThreadFactory {
    /**
     * The AtomicInteger keeps names distinct when newThread is called from several threads at
     * once.
     */
    private final AtomicInteger counter = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;

    // <c-tor>-----------------------------------------------------------------
    
    public NamedThreadFactory(final String namePrefix) {
        final SecurityManager securityManager = System.getSecurityManager();

        this.group = securityManager != null
        	? securityManager.getThreadGroup()
            : Thread.currentThread().getThreadGroup();
        
        this.namePrefix = namePrefix;
    }

    // <ThreadFactory>---------------------------------------------------------
    
    /** {@inheritDoc} */
    @Override public final Thread newThread(final Runnable runnable) {

    	// A stack size of 0 lets the JVM choose one. A new thread inherits daemon status and
    	// priority from its creator, so both are reset below, making every thread non-daemon with
    	// NORM_PRIORITY.
    	final Thread t =
    			new Thread(this.group, runnable, this.namePrefix + this.counter.getAndIncrement(), 0);
    	final int priority = Thread.NORM_PRIORITY;

    	if (t.isDaemon()) {
    		t.setDaemon(false);
		}
    	if (t.getPriority() != priority) {
    		t.setPriority(priority);
		}

        return t;
    }
}
