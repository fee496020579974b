/*
 * Lookup contract for tables keyed by two ProjectNodes, a FillSpec and a ResourceKey, answered for
 * a person or as a default.
 */
package app.ui;

public interface DualKeyResolver
{
    public Value resolve(ProjectNode format, ProjectNode grid, FillSpec choice, ResourceKey key, Person person);
    public Grade resolveExtra(ProjectNode format, ProjectNode grid, FillSpec choice, ResourceKey key, Person person);
    public Value resolveDefault(ProjectNode format, ProjectNode grid, FillSpec choice, ResourceKey key, Person person);
}
