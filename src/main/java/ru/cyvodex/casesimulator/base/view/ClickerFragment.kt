/*
 * Shows a clicker screen where tapping the case image bounces it, asks ClickerPresenter to
 * register a click, and floats a reward label upward that removes itself when its animation ends.
 * The presenter pushes state back through showMoney and showCase, which look up views in the
 * inflated layout and do nothing while no view exists. onCreateView builds the layout and
 * listeners and posts a background event. onViewCreated then starts the presenter's load, so the
 * views it updates already exist.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.github.jinatonic.confetti.ConfettiManager
import com.github.jinatonic.confetti.ConfettoGenerator
import com.github.jinatonic.confetti.Utils
import com.github.jinatonic.confetti.confetto.BitmapConfetto

import org.greenrobot.eventbus.EventBus

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.HeaderVisibilityEvent
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.SetBackgroundEvent
import ru.cyvodex.casesimulator.base.presenter.ClickerPresenter
import ru.cyvodex.casesimulator.domain.Case

class ClickerFragment : BaseFragment<ClickerFragment, ClickerPresenter<ClickerFragment>>(),
    ClickerPresenter.View {

    var confettiManager: ConfettiManager? = null

    /**
     * Formats the balance to two decimals with the default locale, so 3.14159 becomes "3.14" (a
     * comma separator in some locales), and puts it into the R.string.money template.
     */
    override fun showMoney(money: Double) {
        view?.findViewById<TextView>(R.id.clickerHeader)?.apply {
            text = getString(R.string.money, String.format("%.2f", money))
        }
    }

    /**
     * Config.getImage gets the case's image reference and the target ImageView. Nothing happens
     * when the fragment has no view.
     */
    override fun showCase(case: Case) {
        view?.findViewById<ImageView>(R.id.caseImage)?.apply {
            Config.getImage(case.image, this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.clicker_fragment, container, false)
            .apply rootView@{
                // Posted during inflation, so the host gets the game background as soon as this
                // screen's view is built.
                EventBus.getDefault().post(
                    SetBackgroundEvent(
                        Config.gameBackground
                    )
                )

                // Scales the case from 100% to 105% around its centre. Because of fillAfter it
                // stays at 105% after the 300 ms bounce, and this one instance restarts on every
                // tap.
                val animation = ScaleAnimation(
                    1f,
                    1 + 0.05f,
                    1f,
                    1 + 0.05f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
                animation.duration = 300
                animation.fillAfter = true
                animation.interpolator = BounceInterpolator()

                findViewById<ImageView>(R.id.caseImage).setOnClickListener {
                    it.startAnimation(animation)

                    // The click and the floating label only happen while an activity is attached,
                    // and presenter.click receives that activity.
                    activity?.let { activity ->
                        presenter.click(activity)

                        val params = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                        // Each tap creates a new label, so rapid taps stack several labels in the
                        // container, and each one removes only itself.
                        TextView(
                            activity
                        )
                            .apply {
                                text = getString(
                                    R.string.clickerRewardMoney,
                                    String.format("%.2f", Config.clickerReward)
                                )
                                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                                setTextColor(Color.WHITE)

                                this@rootView.findViewById<FrameLayout>(R.id.textAnimationContainer)
                                    .addView(this, params)

                                // The fade ends at 700 ms while the 1000 px upward move runs to
                                // 1000 ms, so the label is invisible for its last 300 ms.
                                // AnimationSet(true) makes both share one interpolator.
                                val alpha = AlphaAnimation(1f, 0f)
                                alpha.duration = 700
                                val move = TranslateAnimation(0f, 0f, 0f, -1000f).apply {
                                    duration = 1000
                                }
                                val set = AnimationSet(true)
                                set.addAnimation(alpha)
                                set.addAnimation(move)
                                startAnimation(
                                    set
                                )
                                set.setAnimationListener(object : Animation.AnimationListener {
                                    override fun onAnimationStart(p0: Animation?) {}

                                    override fun onAnimationRepeat(p0: Animation?) {}

                                    override fun onAnimationEnd(p0: Animation?) {
                                        // Removal is posted to the main looper rather than done
                                        // inside the callback, so the container is not changed
                                        // while it is still dispatching this child's animation.
                                        // The animation is cleared first so the detached label
                                        // holds no reference to it.
                                        Handler(Looper.getMainLooper()).post {
                                            this@apply.animation?.cancel()
                                            setAnimation(null)
                                            this@rootView.findViewById<FrameLayout>(R.id.textAnimationContainer).removeView(
                                                this@apply
                                            )
                                        }


                                    }
                                })

                            }

                    }
                }

                findViewById<Button>(R.id.buttonBack).setOnClickListener {
                    activity?.onBackPressed()
                }

                // ViewCompat applies the Config.primaryColor tint on older API levels too.
                ViewCompat.setBackgroundTintList(
                    findViewById<Button>(R.id.buttonBack),
                    ColorStateList.valueOf(Config.primaryColor)
                )
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // viewLifecycleOwner is passed, whose lifecycle ends when this view is destroyed rather
        // than when the fragment is.
        activity?.let {
            presenter.load(it, viewLifecycleOwner)
        }
    }

    /**
     * Asks for the header to be hidden while this screen is shown.
     */
    override fun setHeaderVisibility() {
        EventBus.getDefault().post(HeaderVisibilityEvent(false))
    }

    /**
     * Creates a simple default confetti generator that generates bitmaps based on the given array
     * of colors.
     */
    private fun getDefaultGenerator(colors: IntArray): ConfettoGenerator {
        // Each colour becomes one 30 px circle bitmap, and the generator picks a random one per
        // confetto, so an empty colour array makes nextInt(0) throw.
        val bitmaps: List<Bitmap> = generateConfettiBitmaps(colors, 30)
        val size = bitmaps.size
        return ConfettoGenerator { random ->
            val bitmap: Bitmap = bitmaps.get(random.nextInt(size))
            BitmapConfetto(bitmap)
        }
    }

    /**
     * Returns a list of confetti bitmaps of the given size using the colors in the given array.
     *
     * @param size The size in pixels for each bitmap.
     */
    fun generateConfettiBitmaps(colors: IntArray, size: Int): List<Bitmap> {
        val bitmaps: MutableList<Bitmap> = ArrayList()
        for (color in colors) {
            bitmaps.add(Utils.createCircleBitmap(color, size))
        }
        return bitmaps
    }

    override fun createPresenter(): ClickerPresenter<ClickerFragment> {
        return ClickerPresenter()
    }
}
