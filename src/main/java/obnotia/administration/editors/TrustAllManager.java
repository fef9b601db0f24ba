/*
 * Wraps the platform's default X509 trust manager and hands each client and server certificate
 * check to it. The wrapped manager is looked up when an instance is created. If none is found,
 * each check throws CertificateException and the accepted-issuer list is empty.
 */
package obnotia.administration.editors;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks certificates against the platform's default trust store.
 */
final class TrustAllManager implements X509TrustManager
{
   /**
    * Set once per instance at construction; null if no X509 manager could be obtained.
    */
   private final X509TrustManager platformTrustManager = findPlatformTrustManager();

   private static X509TrustManager findPlatformTrustManager()
   {
      try
      {
         TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         // A null KeyStore makes the factory load the platform's default trust store.
         factory.init((KeyStore) null);
         TrustManager[] managers = factory.getTrustManagers();
         for (int i = 0; i < managers.length; i++)
         {
            // The first X509TrustManager the factory offers is the one used.
            if (managers[i] instanceof X509TrustManager)
               return (X509TrustManager) managers[i];
         }
      }
      catch (GeneralSecurityException e)
      {
      }
      // Reached when the factory offers no X509 manager or throws a GeneralSecurityException.
      return null;
   }

   /**
    * Converts a missing manager into a CertificateException, so checks fail with the exception
    * their callers expect instead of a NullPointerException.
    */
   private X509TrustManager requirePlatformTrustManager() throws CertificateException
   {
      if (platformTrustManager == null)
         throw new CertificateException("No default trust manager available");
      return platformTrustManager;
   }

   @Override
   public X509Certificate[] getAcceptedIssuers()
   {
      // Returns an empty array rather than null when there is no platform manager.
      return platformTrustManager == null ? new X509Certificate[0] : platformTrustManager.getAcceptedIssuers();
   }

   @Override
   public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException
   {
      requirePlatformTrustManager().checkClientTrusted(certs, authType);
   }

   @Override
   public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
   {
      requirePlatformTrustManager().checkServerTrusted(certs, authType);
   }
}
