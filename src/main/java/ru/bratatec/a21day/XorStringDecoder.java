/*
 * Recovers a text string by Base64-decoding a fixed constant, then XOR-ing each byte with the key
 * bytes, cycling through the key.
 */
package ru.bratatec.a21day;

import android.util.Base64;

public class XorStringDecoder {
    // Base64 payload XOR-ed with a repeating key
    public String decode (){
        String BASE64 = "f3gtIzAZc38mBhICWloNJkAEAnMlMDw1c3ArIjgiCnApKDAxcVYvIjgid3ADKDwbYlo3NEgjfngtBB8Sc3YhGzUad1gtEzYffAIxGzQhXUFLJ0wKV1wABjgqBHUQODcqC1siEAwgR18gJjQQXQQVAhZFAkMGD1IJfkcoN0lFcQMcEDdBeFgiKQMVVlAyCC0cBEgeIDRFdkI3N0FFU2YoAhRLR1lWA0w2U2g+WUoqSFMMFC9YdWYxMh89QmMBES1BBkVUKiA7e34oWUApX2szVRcLfnIzKA9Ee1cvKE4EYkcwKS4bQmgjMz0CXFosKT83HXwTSk8heQcjKCoAU1s2ODgXZFY1KC44CnwMLRE4fV0SNCwqcGstWB1HaGI8JhUZaEYLBBEcXHpQEghAXVslUktGe3IIMwsfAEhWNEkgYn82NQ1AaGIzGBEyfUY3VzoaYWYnCgw1eVQANys6Z2MHDTYeYgkqOzcwVlkmUwApZAceCA5cd1U3GE4HcwALIjsEVmAtJTgic3M=";
        byte[] xored = Base64.decode(BASE64, Base64.DEFAULT);
        byte[] orig = new byte[xored.length];
        // Uses the platform default charset. The key is six bytes long.
        byte[] key = "21days".getBytes();
        for (int i = 0; i<xored.length; i++){
            // The key index wraps around with the modulo. For example, i = 7 uses key[7 % 6] =
            // key[1].
            orig[i] = (byte)(xored[i] ^ key[i % key.length]);
        }

        // Builds the string with the platform default charset.
        return new String(orig);
    }

}
