package com.torrodor.sec;

import java.util.ArrayList;

/**
 * One edge of a layout run. It resolves to a value once all its targets are resolved, and then
 * updates its dependents. With delegateToRun set, its run computes the value instead.
 */
public class LayoutNode implements Dependency {
    public final LayoutRun run;
    public int value;
    public boolean resolved;
    public boolean delegateToRun;
    public int kind;
    public final ArrayList<Dependency> dependents = new ArrayList<>();
    public final ArrayList<LayoutNode> targets = new ArrayList<>();

    public LayoutNode(LayoutRun run) {
        this.run = run;
    }

    public void resolve(int value) {
        if (this.resolved) {
            return;
        }
        this.resolved = true;
        this.value = value;
        for (Dependency dependent : this.dependents) {
            dependent.update(this);
        }
    }

    @Override
    public void update(Dependency source) {
        for (LayoutNode target : this.targets) {
            if (!target.resolved) {
                return;
            }
        }
        if (this.delegateToRun) {
            this.run.update(this);
        } else if (this.targets.size() == 1) {
            resolve(this.targets.get(0).value);
        }
    }

    public void clear() {
        this.targets.clear();
        this.dependents.clear();
        this.resolved = false;
        this.value = 0;
        this.delegateToRun = false;
    }
}
