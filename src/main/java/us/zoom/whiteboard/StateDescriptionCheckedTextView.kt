/*
 * A checked text view that keeps its accessibility state description in step with its checked
 * state on Android R and later, unless a caller sets an explicit one. The explicit value lives in
 * stateDescription_, and while it is non-null updateStateDescription does nothing. Passing null to
 * setStateDescription clears it and rebuilds the text from the helper's strategy. setChecked and
 * setStateDescriptionStrategy both lead into that rebuild.
 */
package us.zoom.whiteboard

import android.content.Context
import android.os.Build
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.core.widget.TextViewCompat

import com.belrozo.whiteboard.R

open class StateDescriptionCheckedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int= R.attr.ZMPrismCheckedTextStyle): AppCompatCheckedTextView(context, attrs, defStyleAttr){

    val backgroundHelper = DrawableBackgroundHolder(this)

    val textHelper = TextViewHolder(this)

    // may still be null while the super constructor calls back into this view
    val stateHelper: StateDescriptionHelper? = StateDescriptionHelper(this, attrs, defStyleAttr)

    init{
        TextAppearanceUtils.applyTextAppearance(this, attrs, defStyleAttr)
        updateStateDescription()

    }

    /**
     * This field is declared after the init block, so its null initializer runs after the first
     * updateStateDescription call in init.
     */
    var stateDescription_: CharSequence? = null

    fun updateStateDescription(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            return
        }
        if(stateDescription_ != null){
            return
        }

        val helper = stateHelper
        // A checked view uses the strategy's label and an unchecked one its description; with no
        // helper yet, the description is cleared.
        val stateDesc = if (helper == null) {
            null
        } else if (isChecked){
            helper.descriptionStrategy.getLabel(helper.view)
        }else{
            helper.descriptionStrategy.getDescription(helper.view)
        }

        super.setStateDescription(stateDesc)
    }

    override fun setBackgroundResource(resId: Int) {
        backgroundHelper.applyBackground(resId)
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        updateStateDescription()
    }

    override fun setLineHeight(lineHeight: Int) {
        TextViewCompat.setLineHeight(this, lineHeight)
    }

    override fun setStateDescription(stateDescription: CharSequence?) {
        stateDescription_ = stateDescription
        if(stateDescription_ == null){
            updateStateDescription()
            return
        }

        super.setStateDescription(stateDescription)
    }

    /**
     * On R and later, passing null drops any explicit description so the new strategy takes effect
     * at once.
     */
    fun setStateDescriptionStrategy(strategy: ViewLabelProvider) {
        stateHelper?.descriptionStrategy = strategy
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setStateDescription(null)
        }
    }

    override fun setTextAppearance(resId: Int) {
        super.setTextAppearance(resId)
        TextAppearanceUtils.applyTextAppearanceResource(this, resId)
    }

}
