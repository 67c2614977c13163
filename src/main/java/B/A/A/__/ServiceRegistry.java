package B.A.A.__;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The program's service registry: one service object per type. */
public final class ServiceRegistry {
  private static final ServiceRegistry INSTANCE = new ServiceRegistry();
  private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

  public static ServiceRegistry getInstance() {
    return INSTANCE;
  }

  /** The service registered for the type; IllegalStateException when there is none. */
  public <T> T getService(Class<T> type) {
    Object service = services.get(type);
    if (service == null) {
      throw new IllegalStateException("No service registered for " + type.getName());
    }
    return type.cast(service);
  }

  /** Registers the service for the type; null removes the registration. */
  public <T> void register(Class<T> type, T service) {
    if (service == null) {
      services.remove(type);
    } else {
      services.put(type, service);
    }
  }
}
