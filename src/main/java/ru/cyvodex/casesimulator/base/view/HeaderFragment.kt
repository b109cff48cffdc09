/*
 * Renders the top bar. The presenter, started in onViewCreated, sets the title and balance and
 * decides whether the plus button shows, and a tap on that button goes back to the presenter.
 * Config.enableEconomic hides the plus button and balance at inflation and also limits
 * plusButtonVisibility.
 */
package ru.cyvodex.casesimulator.base.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.base.MvpFragment
import ru.cyvodex.casesimulator.base.presenter.HeaderPresenter

class HeaderFragment : MvpFragment<HeaderFragment, HeaderPresenter<HeaderFragment>>(),
    HeaderPresenter.View {


    override fun setHeaderText(title: String) {
        view?.findViewById<TextView>(R.id.headerTitle)?.apply {
            text = title
        }
    }

    /**
     * Shows the balance with two decimals in R.string.priceDollars and leaves visibility as it was
     * set at inflation.
     */
    override fun showMoney(money: Double) {
        view?.findViewById<TextView>(R.id.moneyBalance)?.apply {
            text = getString(
                R.string.priceDollars,
                String.format("%.2f", money)
            )
        }
    }

    override fun plusButtonVisibility(visible: Boolean) {
        view?.findViewById<ImageView>(R.id.plusButton)?.apply {
            // Both conditions must hold, so visible=true with enableEconomic off still gives GONE.
            visibility = if (visible && Config.enableEconomic) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.header_fragment, container, false)
            .apply {
                findViewById<ImageView>(
                    R.id.plusButton
                ).setOnClickListener {
                    presenter.plusButtonClicked()
                }



                // Sets the initial state before the presenter reports anything. A balance set GONE
                // here is not made visible again by showMoney.
                findViewById<ImageView>(R.id.plusButton).apply {
                    visibility = if (Config.enableEconomic) View.VISIBLE else View.GONE
                }

                findViewById<TextView>(R.id.moneyBalance).apply {
                    visibility = if (Config.enableEconomic) View.VISIBLE else View.GONE
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loads only while attached to an activity, and after the view exists so the setters find
        // their views.
        activity?.let {
            presenter.load(it)
        }
    }

    override fun createPresenter(): HeaderPresenter<HeaderFragment> {
        return HeaderPresenter()
    }
}
