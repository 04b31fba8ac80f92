package com.briverex.core.persistency.types;

import com.briverex.core.framework.AppFramework;

/**
 * List of currency symbols<br>
 * <br>
 * The symbol of each value is looked up as translation "enum.CurrencySymbol.&lt;name&gt;".
 */
public enum CurrencySymbol {
    DOLLAR, EURO, YEN, POUND, SWISS_FRANC, KRONA, RAND, REAL;
    
    public String getSymbol(){
        // The key is built from the constant name, so renaming a constant needs a new translation
        // entry.
        return AppFramework.translate("enum.CurrencySymbol." + this.name());
    };

}
