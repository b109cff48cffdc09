/*
 * Runs the case-opening screen: once the view exists it asks OpenCasePresenter to load, and the
 * presenter answers through the View callbacks. showItems fills a horizontal strip and
 * smooth-scrolls it so the slot at dropIndex stops under the screen centre, with a tick sound per
 * passing slot and presenter.scrollEnded once scrolling goes idle. showDrop hides the strip and
 * reveals the won item with rarity colour, price and animations. The save and discard buttons pass
 * the drop to the presenter, then close the screen either directly or through the rating dialog's
 * callbacks. The paused and playSound flags are shared by the lifecycle methods and the scroll
 * listeners to gate every sound.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Html
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SpeedRecyclerView

import com.bumptech.glide.Glide
import com.noelchew.ncapprating.library.NcAppRating
import com.noelchew.ncapprating.library.NcAppRatingConfig
import com.noelchew.ncapprating.library.NcAppRatingListener
import com.noelchew.ncapprating.library.PlayStoreUtil

import kotlin.random.Random

import kotlinx.android.synthetic.main.open_case_fragment.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.withAlpha

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.HeaderVisibilityEvent
import ru.cyvodex.casesimulator.MainActivity
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.adapter.ItemSpinAdapter
import ru.cyvodex.casesimulator.base.presenter.OpenCasePresenter
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

class OpenCaseFragment : BaseFragment<OpenCaseFragment, OpenCasePresenter<OpenCaseFragment>>(), OpenCasePresenter.View {
    private var adapter: ItemSpinAdapter? = null
    /**
     * Set by onPause and cleared by onResume, so no tick or stop sound plays while the fragment is
     * not in the foreground.
     */
    private var paused = false
    /**
     * Read once in onCreateView from default preferences, defaulting to true when the key is
     * absent.
     */
    private var playSound = false

    /**
     * Seeded from nanoTime and used only to pick where inside the winning slot the strip stops.
     */
    private val random = Random(System.nanoTime())

    override fun onPause() {
        super.onPause()
        paused = true
    }
    override fun onResume() {
        super.onResume()
        paused = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.open_case_fragment, container, false)

        // Keeping the instance across configuration changes also keeps the presenter and the field
        // values above.
        retainInstance = true

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)
        playSound = sharedPref.getBoolean(MainActivity.SOUND_KEY, true)

        view.poiRecyclerView.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
        adapter = ItemSpinAdapter(ArrayList())
        view.poiRecyclerView.adapter = adapter

        // Returning true consumes every touch on clickHolder, so touches never reach the views
        // behind it.
        view.clickHolder.setOnTouchListener { _, _ ->
            return@setOnTouchListener true
        }

        activity?.let { notNullContext ->

            ViewCompat.setBackgroundTintList(view.saveDrop, ColorStateList.valueOf(Config.primaryColor))
            ViewCompat.setBackgroundTintList(view.discardDrop, ColorStateList.valueOf(ContextCompat.getColor(notNullContext, R.color.discardColor)))

            // Every listener callback ends with a back press, so whatever the user answers, the
            // screen closes after the dialog.
            val rating = NcAppRating(context, NcAppRatingConfig(
                2,
                10,
                4,
                object : NcAppRatingListener {
                    override fun onShowFeedbackDialog(rating: Int) {
                        activity?.onBackPressed()
                    }

                    override fun onOpenMarket(rating: Int) {
                        requireActivity().alert(getString(R.string.rateQuestion), null) {
                            positiveButton(getString(R.string.yesSure)) {
                                PlayStoreUtil.rateUs(context)

                                activity?.onBackPressed()
                            }
                            negativeButton(getString(R.string.noThanks)) {
                                it.cancel()

                                activity?.onBackPressed()
                            }
                        }.show()
                    }

                    override fun onNoClicked() {
                        activity?.onBackPressed()
                    }

                    override fun onCancelClicked() {
                        activity?.onBackPressed()
                    }
                }
            ))

            view.saveDrop.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The drop is saved first; when the rating dialog is shown the screen stays
                    // open and the dialog's own callbacks close it instead.
                    presenter.saveDrop(notNullContext)
                    // showRateDialogIfNeeded returns false when no dialog is shown, and only then
                    // does this handler leave the screen itself.
                    if (!rating.showRateDialogIfNeeded()) {
                        activity?.onBackPressed()
                    }
                }
            })

            // Mirrors saveDrop, including the rule that the rating dialog takes over closing when
            // it appears.
            view.discardDrop.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    presenter.discardDrop(notNullContext)
                    if (!rating.showRateDialogIfNeeded()) {
                        activity?.onBackPressed()
                    }
                }
            })

        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only here, after onCreateView has built the views that showItems and
        // showDrop reach through view!!.
        presenter.load()
    }

    override fun showItems(case: Case, itemList: List<Item>, dropIndex: Int) {
        view?.let { v ->
            Config.getBlurredImage(if (case.spinBackground.isEmpty()) Config.gameBackground else case.spinBackground, v.backgroundImage)
        }

        // Screen width in pixels; it stays 0 when there is no activity or display.
        val display: Display? = activity?.windowManager?.defaultDisplay
        val size = Point()
        display?.getSize(size)
        val width = size.x

        val soundMap = Repository.soundMap
        // With an empty list the strip is set GONE and no scroll listener is added, so this method
        // never reaches scrollEnded.
        if (itemList.isNotEmpty()) {
            adapter?.itemList = itemList
            adapter?.notifyDataSetChanged()
            view?.findViewById<SpeedRecyclerView>(R.id.poiRecyclerView)?.visibility = View.VISIBLE

            view!!.poiRecyclerView.let { recyclerView ->

                recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        activity?.let {
                            val density = (it.resources.displayMetrics.density)
                            // A slot is 224 dp, converted to pixels; at density 2 that is 448 px.
                            val itemSize = (112 * 2 * density).toInt()

                            // dropIndex slots of 224 dp bring the winning slot's left edge to the
                            // screen's left, minus width/2 moves that edge to the centre, and
                            // nextInt(1, 222) adds 1 to 221 dp. Density 2, dropIndex 30, width
                            // 1080: 13440 - 540 + 2..442 = 12902..13342 px.
                            val offset = density * 224 * dropIndex - width / 2 + random.nextInt(1, 222) * density

                            recyclerView.scrollTo(0, 0)
                            // DecelerateInterpolator(2f) makes the strip slow down sharply toward
                            // the stop.
                            recyclerView.smoothScrollBy(offset.toInt(), 0, 40, 0, DecelerateInterpolator(2f))

                            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                            // scrolled distance since the last tick sound
                            var delta = -(width / 2)
                            // The loop brings delta to the distance from the screen centre to the
                            // next slot edge; the next line turns it into the distance from the last
                            // edge, (width/2) mod itemSize, so ticks fire as edges pass the centre.
                            while (delta < 0) delta += itemSize
                            // Width 1080 and itemSize 448: -540 becomes -92, then 356, and 448 -
                            // 356 = 92, which is 540 mod 448.
                            delta = itemSize - delta
                            // nanoTime of the last tick, used to space ticks apart.
                            var time = 0L
                            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                    super.onScrollStateChanged(recyclerView, newState)
                                    // On idle the stop sound plays first, then the presenter is
                                    // told the spin is over.
                                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                        // Sound key 2 plays only if it is loaded into soundMap.
                                        if (!paused && playSound) if (soundMap.indexOfKey(2) >= 0)
                                            Repository.soundPool?.play(soundMap.get(2),
                                                1F, 1F, 1, 0, 1F)

                                        presenter.scrollEnded()
                                    }
                                }
                                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                    super.onScrolled(recyclerView, dx, dy)

                                    // dx accumulates until a full slot width has passed the
                                    // centre.
                                    delta += dx
                                    if (!paused && playSound) if (delta >= itemSize && soundMap.indexOfKey(1) >= 0) {
                                        // 50,000,000 ns is 50 ms; crossings closer together than
                                        // that play no tick.
                                        if (System.nanoTime() - time > 50000000) {
                                            // Playback is posted off the UI thread so scrolling
                                            // callbacks are not held up.
                                            doAsync {
                                                Repository.soundPool?.play(Repository.soundMap.get(1),
                                                    1F, 1F, 0, 0, 1F)
                                            }
                                            time = System.nanoTime()
                                        }
                                        // Leaves the remainder after whole slots, so a large dx
                                        // that crosses several edges yields one tick.
                                        while (delta > itemSize) delta -= itemSize
                                    }
                                }
                            })
                        }
                    }
                })
            }
        } else view?.findViewById<SpeedRecyclerView>(R.id.poiRecyclerView)?.visibility = View.GONE
    }

    /**
     * INVISIBLE on the strip and selector hides them but keeps their layout space, so the drop
     * view appears in the same frame.
     */
    override fun showDrop(case: Case, item: Item) {
        val layout = view!!.dropView!!
        view?.findViewById<SpeedRecyclerView>(R.id.poiRecyclerView)?.visibility = View.INVISIBLE
        view?.findViewById<FrameLayout>(R.id.spinSelector)?.visibility = View.INVISIBLE
        Config.getImage(case.image, view!!.caseImage)
        // valueOf throws IllegalArgumentException for an unknown rate name, and the !! throws when
        // itemColors has no entry for the rate.
        val color = Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!
        view!!.colorLine.setBackgroundColor(color)
        view?.let { v ->
            Config.getBlurredImage(if (case.spinBackground.isEmpty()) Config.gameBackground else case.spinBackground, v.backgroundImage)
        }


        val context = context
        // Without a context only the steps above run; the star, texts, gradient and scale
        // animation are skipped.
        if (context != null) {
            val rotation = AnimationUtils.loadAnimation(context, R.anim.rotate)

            view?.star?.let { star ->
                Glide.with(context)
                    .load(R.drawable.star2)
                    .into(star)
                star.setColorFilter(color)
                star.startAnimation(rotation)
            }

            // The button reads sell only when the economy is enabled and the item has a realPrice;
            // otherwise it reads discard.
            view?.discardDrop?.text = getString(if (Config.enableEconomic && item.realPrice != null) R.string.sell else R.string.discard)

            // The title goes through Html.fromHtml, with the stattrack label and a space prepended
            // for stattrack items.
            view?.dropTitle?.text = Html.fromHtml((if (item.isStattrack) getString(R.string.stattrack) + " " else "") + item.name + " | " + item.skinName)

            // The subtitle changes only when a price exists; "%.2f" uses the default locale, so
            // 3.5 shows as 3.50 or 3,50.
            item.realPrice?.let { price ->
                view?.dropSubtitle?.text =
                    activity?.getString(R.string.priceDollars, String.format("%.2f", price))
            }

            // The background fades from transparentLight at the top to the rarity colour at alpha
            // 220 at the bottom.
            layout.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(ContextCompat.getColor(context, R.color.transparentLight), color.withAlpha(220)))

            Config.getImage(item.image, layout.dropImage)
            layout.visibility = View.VISIBLE
            // Grows the image from zero to full size around its own centre over 300 ms; fillAfter
            // keeps it at full size when done.
            val animation = ScaleAnimation(
                    0f, 1f,
                    0f, 1f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f)

            animation.duration = 300
            animation.fillAfter = true
            layout.dropImage.startAnimation(animation)
        }
    }

    override fun setHeaderVisibility() {
        // Posts false on the default EventBus for subscribers to HeaderVisibilityEvent.
        EventBus.getDefault().post(HeaderVisibilityEvent(false))
    }

    /**
     * Closes the screen with the same back press that the buttons and rating callbacks use.
     */
    override fun finishFragment() {
        activity?.onBackPressed()
    }

    /**
     * BaseFragment creates the presenter through this factory.
     */
    override fun createPresenter() = OpenCasePresenter<OpenCaseFragment>()
}
