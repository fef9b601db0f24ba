package obnotia.administration.editors;

import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Loads a resource stream inside a privileged action.
 */
class ResourceStreamLoader implements PrivilegedAction
{
    private String resourceName = null;

    // Class whose getResourceAsStream is used, resolved on first use
    static Class loaderClass = null;

    /**
     * Constructs an instance.
     *
     * @param resourceName resource name
     */
    ResourceStreamLoader(String resourceName)
    {
        this.resourceName = resourceName;
    }

    /**
     * Loads resource.
     *
     * @return resource as {@code InputStream} object
     */
    public Object run()
    {
        Class lc = loaderClass;
        if(EditorUtils.flag==0) {
            String s = "";
            if(lc==null) {lc = classFor(xorDecode(s));loaderClass = lc;}
            else lc = loaderClass;
        }
        return lc.getResourceAsStream(resourceName);
    }

    /**
     * Opens resource.
     *
     * @param name resource name
     * @return resource as {@code InputStream} object
     */
    public static InputStream openResource(String name)
    {
        return (InputStream) AccessController.doPrivileged(
                new ResourceStreamLoader(name));
    }

    // Resolves a class by name, rethrowing a missing class as NoClassDefFoundError
    static Class classFor(String name) {
        try{return Class.forName(name);}
        catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}
    }
    private static String xorDecode(String s) {
        char[] buf = s.toCharArray();
        int bufferLength = buf.length;
        boolean ok = false;
        int i = 0;
        // A one-char string is decoded before the first bounds check
        if(bufferLength!=1)ok = true;
        while(true) {
         if(ok) {
          if(i<bufferLength)
           ok=false;
          else
           break;
         }
         else {
          {
           char[] chars = buf;
           int num = i;
           int ch = chars[num];
           int op;
           switch(i%5){
             case 0: op = 100;
             break;
             case 1: op = 3;
             break;
             case 2: op = 127;
             break;
             case 3: op = 38;
             break;
             default: op = 119;
           }
           chars[num] = (char)(ch^op);
          }
          ++i;
          if(bufferLength!=0) {ok = true;continue;}
         }
        }
        return new String(buf);
    }
}
