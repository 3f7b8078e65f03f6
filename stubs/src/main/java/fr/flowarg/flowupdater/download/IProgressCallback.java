// Stand-in: replacement of FlowUpdater's progress callback, written for this launcher
package fr.flowarg.flowupdater.download;

public interface IProgressCallback
{
    /** Called when a step begins, always before any update() of that step. */
    void step(Step step);

    /** Bytes done so far in the current step, out of max (max is never 0). */
    void update(long downloaded, long max);
}
