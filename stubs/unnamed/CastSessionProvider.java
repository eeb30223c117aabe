// Stand-in for the Cast SDK's SessionProvider (here named CastSessionProvider): a type only.
package unnamed;

public abstract class CastSessionProvider {
}
