/*
 * Lookup contract keyed by a ProjectNode, a FillSpec and a ResourceKey, answered for a person or,
 * when there is no person, as a default.
 */
package app.ui;

public interface LookupResolver
{
    public Value resolve(ProjectNode format, FillSpec grid, ResourceKey key, Person person);
    public Grade resolveExtra(ProjectNode format, FillSpec grid, ResourceKey key, Person person);
    public Value resolveDefault(ProjectNode format, FillSpec grid, ResourceKey key, Person person);
}
