package mivorix.karnaweb.mivorix.CustomClass;

import android.view.View;

import java.lang.reflect.Field;

import mivorix.karnaweb.mivorix.R;

/**
 * Base of the screens' ViewObject holders. parseUi fills every public View field of the subclass
 * with the view whose id is named after the field: the field name itself, or with camelToSnake
 * its snake-case form (lnMain becomes ln_main, lnBasketInvoiceCard2card becomes
 * ln_basket_invoice_card2card; digits stay attached). A field whose id R does not hold stays null.
 */
public class BestUiHelper {

    protected void parseUi(View root, boolean camelToSnake) {
        for (Field field : getClass().getFields()) {
            if (field.isSynthetic() || !View.class.isAssignableFrom(field.getType())) {
                continue;
            }
            String name = camelToSnake ? toSnake(field.getName()) : field.getName();
            try {
                int id = R.id.class.getField(name).getInt(null);
                field.set(this, root.findViewById(id));
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private static String toSnake(String name) {
        StringBuilder snake = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (Character.isUpperCase(c)) {
                snake.append('_').append(Character.toLowerCase(c));
            } else {
                snake.append(c);
            }
        }
        return snake.toString();
    }
}
